/*
 * Unsaved set whose rows are PlusPNewBillBatch objects built by getMboInstance; the constructor
 * and getMboInstance each print a trace line to standard output when they run.
 */
package psdi.plusp.app.pluspbill.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusPNewBillBatchSet extends NonPersistentMboSet
		implements PlusPNewBillBatchSetRemote {
	public PlusPNewBillBatchSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		System.out.println("----[DEBUG]---- PlusPNewBillBatchSet - constructor");
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		System.out.println("----[DEBUG]---- PlusPNewBillBatchSet.getMboInstance()");
		return new PlusPNewBillBatch(ms);
	}
}
