package psdi.webclient.beans.fwm;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.WorkorderAppBean;

/**
 * <b>AppBean for TECHTABLET etc.</b>.
 */
public class TechnicianAppBean extends WorkorderAppBean
{
	/**
	 * Update this list after the new followup workorder record has been saved in the database.
	 */
	public void afterFollowUpSave(MboRemote newWO) throws RemoteException, MXException
	{
		if (newWO != null)
		{
			SqlFormat sqlf = new SqlFormat(getMbo().getUserInfo(), "app = :1");
			sqlf.setObject(1, "MAXAPPS", "APP", app.getId() );
			MboSetRemote mboSet = getMbo().getMboSet("$MAXAPP", "MAXAPPS", sqlf.format() );
			// The value read here is discarded; getMbo(0) must still return a row or this throws.
			mboSet.getMbo(0).getString("originalapp");
			String appName = app.getId();
			
			WORemote wo = (WORemote) getMbo();
			// In these apps the list is saved and the new work order is looked up again by its
			// unique id, without resetting the list.
			if (appName.equalsIgnoreCase("TECHTABLET") || appName.equalsIgnoreCase("TECHPHONE") || appName.equalsIgnoreCase("TECHLITE") || appName.equalsIgnoreCase("SUPERVISOR"))
			{
				MboSetRemote msr = wo.getThisMboSet();
				msr.save();
				
				// Only the local parameter changes; the caller's reference keeps the old object.
				newWO = getMboForUniqueId(newWO.getUniqueIDValue());
			}
			else
			{
				// Save, reload the set and return to the current row.
				forceRefetch(wo);
			}
		}
	}
	
	private void forceRefetch(MboRemote wo) throws RemoteException, MXException
	{
		MboSetRemote msr = wo.getThisMboSet();
		int row = msr.getCurrentPosition();
		msr.save();
		// The row index is taken before save and reset, because reset discards the current
		// position.
		msr.reset();
		msr.moveTo(row);
	}
}
