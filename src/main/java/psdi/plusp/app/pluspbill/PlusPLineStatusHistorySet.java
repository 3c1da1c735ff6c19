/*
 * Holds line status history records, making each row a PlusPLineStatusHistory, whose add fills
 * change date, user, status and batch values from the owning line.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPLineStatusHistorySet extends MboSet implements PlusPLineStatusHistorySetRemote {

	public PlusPLineStatusHistorySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected psdi.mbo.Mbo getMboInstance(MboSet set) throws MXException,
			RemoteException {
		return new PlusPLineStatusHistory( set );
	}

}
