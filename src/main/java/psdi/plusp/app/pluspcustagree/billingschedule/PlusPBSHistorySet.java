/*
 * Set whose records are PlusPBSHistory instances, with add checks taken from the base set.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPBSHistorySet extends PlusPBSBaseSet implements MboSetRemote {

	public PlusPBSHistorySet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// The framework calls this to create each record of this set.
		return new PlusPBSHistory(ms);
	}

}
