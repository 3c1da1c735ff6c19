/*
 * Set of to-be-billed transaction records; getMboInstance makes every loaded or added row a
 * PlusPToBeBilledTr, so restoreBillLineTransaction is available on each row.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPToBeBilledTrSet extends MboSet implements
		PlusPToBeBilledTrSetSetRemote {

	public PlusPToBeBilledTrSet(MboServerInterface msi)
			throws RemoteException {
		super(msi);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	@Override
	protected psdi.mbo.Mbo getMboInstance(MboSet set) throws MXException,
			RemoteException {
		return new PlusPToBeBilledTr( set );
	}

}
