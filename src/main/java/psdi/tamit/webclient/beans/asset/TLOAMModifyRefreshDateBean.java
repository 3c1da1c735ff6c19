/*
 * Applies refresh status, planned refresh date and remarks from a dialog to the results bean's
 * asset set, saves it and refreshes the application view, showing no message.
 */
package psdi.tamit.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.tamit.app.asset.TLOAMAssetSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TLOAMModifyRefreshDateBean extends DataBean{
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	private static final Class CLASS = TLOAMModifyRefreshDateBean.class;
	
	public int execute() throws MXException, RemoteException{
		
		final String METHOD = "execute";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		
		TLOAMAssetSetRemote assetSet = null;
		assetSet = (TLOAMAssetSetRemote)app.getResultsBean().getMboSet();
		// When the results set is null, the update and save are skipped, yet the view is still
		// refreshed.
		if(assetSet != null){
		
			String refreshStatus = getString("tloamrefreshstatus");
			Date refreshPlanDate = getDate("tloamrefreshplandate");
			String refreshRemarks = getString("tloamrefreshremarks");
			
			// The three dialog values go to modifyRefreshDate before the results bean saves them.
			assetSet.modifyRefreshDate(refreshStatus, refreshPlanDate, refreshRemarks);
			
			app.getResultsBean().save();
		}
			
		
		app.getAppBean().fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
		
	}
}
