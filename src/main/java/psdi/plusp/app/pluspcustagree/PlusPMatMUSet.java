/*
 * Creates PlusPMatMU rows. Before an add, when the owner is a service agreement, it calls
 * isActive(true) on that owner.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPMatMUSet extends MboSet implements PlusPMatMUSetRemote {
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPMatMU(ms);
	}

	public PlusPMatMUSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	public void canAdd() throws MXException {
		try {
			// The result of isActive is not used; only an exception from it stops the add. A null
			// or non-agreement owner adds freely.
			MboRemote g_Owner = this.getOwner();
			if (g_Owner instanceof PlusPServiceAgreementRemote) {
				((PlusPServiceAgreementRemote) g_Owner).isActive(true);
			}
		} catch (RemoteException e) {
			// A RemoteException is printed, then turned into the system/remoteexception
			// application error.
			e.printStackTrace();
			throw new MXApplicationException("system", "remoteexception");
		}
	}
}
