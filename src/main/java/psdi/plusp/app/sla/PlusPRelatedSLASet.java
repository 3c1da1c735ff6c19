/*
 * Related SLA set that builds PlusPRelatedSLA records and limits when records may be added. canAdd
 * asks an owning service agreement to check that it is active, except when the set is a DM deploy
 * set.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;

import psdi.app.sla.RelatedSLASet;
import psdi.app.sla.RelatedSLASetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.pluspserviceagree.PlusPServiceAgreementRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPRelatedSLASet extends RelatedSLASet 
		implements RelatedSLASetRemote {

	public PlusPRelatedSLASet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPRelatedSLA(ms);
	}

	@Override
	public void canAdd() throws MXException {
		
		// Only service agreement owners are checked; with any other owner, or in a DM deploy set,
		// adding is not limited here.
		try{
			MboRemote owner = getOwner();
			// The result of isActive(true) is ignored, so any refusal must come as an exception
			// from that call.
			if (owner instanceof PlusPServiceAgreementRemote
					&& !isDMDeploySet())
				((PlusPServiceAgreementRemote) owner).isActive(true);
		}catch(RemoteException e){
			e.printStackTrace();
			// canAdd may only throw MXException, so a remote failure is rethrown as the system
			// remoteexception message.
			throw new MXApplicationException("system", "remoteexception");
		}
		
	}
}
