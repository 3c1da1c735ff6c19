/*
 * Set class for bill-line transactions whose factory method builds each record as a
 * PlusPBillLineTr, which is what gives the records restoreToBeBilledTransaction.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBillLineTrSet extends MboSet implements PlusPBillLineTrSetRemote {
	public PlusPBillLineTrSet(MboServerInterface ms) throws RemoteException {
		super(ms);

	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusPBillLineTr(ms);
	}
}
