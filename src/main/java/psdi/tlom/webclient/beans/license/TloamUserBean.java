/*
 * Guards user deletion. DELETE reads the current user's TLOAMLICINTDIST relationship and throws
 * the license/cantDeleteAllocatedUser error if it holds any record. Otherwise it hands off to the
 * standard delete.
 */
package psdi.tlom.webclient.beans.license;

import java.rmi.RemoteException;

import psdi.app.signature.MaxUserRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.user.UserBean;

/**
 * Extends UserBean to prevent deleting a user that still has license allocations
 */
public class TloamUserBean extends UserBean
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = TloamUserBean.class;
	
	/**
	 * To ensure no license allocation records under this user
	 */
	@Override
	public int DELETE() throws MXException, RemoteException {
		final String METHOD = "DELETE";
		tamitLogHelper.debugEntry(CLASS, METHOD,  "");
		MaxUserRemote userMbo = (MaxUserRemote)getMbo();
		// With no current record, the check is skipped and super.DELETE decides.
		if (userMbo != null) {
			MboSetRemote licIntDistSet = userMbo.getMboSet("TLOAMLICINTDIST");
			if (!licIntDistSet.isEmpty()) {
				// Thrown before super.DELETE is called, so nothing is deleted and the exit is not
				// logged.
				throw new MXApplicationException("license", "cantDeleteAllocatedUser");
			}													
		}
		tamitLogHelper.debugExit(CLASS, METHOD,  "");
		
		return super.DELETE();
	}
}
