package psdi.plusp.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Set of work order price total records; each member is created as PlusPWOPriceTotals.
 */
public class PlusPWOPriceTotalsSet extends MboSet implements MboSetRemote {

    public PlusPWOPriceTotalsSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Creates a new workorder price totals
	 * 
	 * @param ms
	 *            The mbo set the new mbo belongs to
	 * @return An instance of the mbo PlusPWOPriceTotals
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return (new PlusPWOPriceTotals(ms));
	}

	/**
	 * Rollback to a checkpoint in order to undo changes
	 */
	public void rollback() throws MXException, RemoteException {
		MboRemote mboLocal;
		// Each record is rolled back to its checkpoint first. The loop stops at the first index
		// where getMbo returns null, so an empty set skips straight to the set-level rollback.
		for (int i = 0; (mboLocal = getMbo(i)) != null; i++)
			mboLocal.rollbackToCheckpoint();

		super.rollback();
	}

}
