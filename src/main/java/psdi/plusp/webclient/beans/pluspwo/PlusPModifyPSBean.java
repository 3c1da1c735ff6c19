/*
 * Backs a dialog for attaching or removing a price schedule on the current work order. associatePS
 * refuses when PLUSPPRICESCHED is already set. It clears the read-only flag of a closed record,
 * then sets the parent's plusppsfilter to FILTERED. removePS looks up the owner record in its own
 * set by unique ID and asks it to remove the schedule. It saves the application bean only when
 * removal returns true, or saves directly when no row is selected.
 */
package psdi.plusp.webclient.beans.pluspwo;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusPModifyPSBean extends DataBean {
	public int plusPAssociatePS() throws MXException, RemoteException {
		associatePS();
		return 2;
	}
	
	public int associatePS() throws MXException, RemoteException {
		PlusPWORemote wo = (PlusPWORemote)app.getAppBean().getMbo();

		if( !wo.isNull( "PLUSPPRICESCHED" ) )
		{
			// The record's getName() value is the message's one parameter, wrapped for
			// bidirectional text when that support is enabled.
			String[] errorParams = {wo.getName()};
			if(BidiUtils.isBidiEnabled()) {
				errorParams[0] = BidiUtils.buildAndPush("", "", errorParams[0], wo.getUserInfo().getLangCode());
			}
			throw new MXApplicationException( "pluspservprov", "psAlreadyApplied", errorParams);
		}
		
		if( wo.getInternalStatus().equalsIgnoreCase("CLOSE") ) {
			// clear the read-only flag of the closed record
			wo.setFlag(MboConstants.READONLY, false);
		}
				
		this.parent.setValue("plusppsfilter", "FILTERED");

        return 2;
	}
	
	public int removePS() throws MXException, RemoteException {		
		MboRemote mbo = this.getMbo();
		if(mbo != null) {
			MboRemote ownerMbo = mbo.getOwner();
			PlusPWORemote owner = (PlusPWORemote) (ownerMbo == null ? null : ownerMbo.getThisMboSet().getMboForUniqueId(ownerMbo.getUniqueIDValue()));
			if(owner != null) {
				boolean removed = owner.removePS();
			
				if(removed) {
					app.getAppBean().save();
				}
			}
		} else {
			app.getAppBean().save();
		}
		return 1;
	}
}
