/*
 * Applies the disposal details entered in a dialog to the asset set of the application's results
 * bean, then saves, refreshes the screen and shows a confirmation message.
 */
package psdi.tamit.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.tamit.app.asset.TLOAMAssetSetRemote;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class TLOAMModifyDisposalDetailBean extends DataBean{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	private static final Class CLASS = TLOAMModifyDisposalDetailBean.class;
	
	public int execute() throws MXException, RemoteException{
		
		final String METHOD = "execute";
		
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		
		
		TLOAMAssetSetRemote assetSet = (TLOAMAssetSetRemote)app.getResultsBean().getMboSet();
		// With no results set, nothing is changed or saved, but the refresh and the message still
		// follow.
		if(assetSet != null){
		
			// The seven fields are read from this dialog bean and passed in this order to
			// modifyDisposalDetail, and the results bean is saved after that call.
			String reqNum = getString("tloamdispreq");
			String dispType = getString("tloamdisptype");
			Date dispDate = getDate("tloamdispdate");
			String recipient = getString("tloamdisprecipient");
			String charge = getString("tloamdispcharge");
			String dispValue = getString("tloamdispvalue");
			String remark = getString("tloamdispremark");
			
			assetSet.modifyDisposalDetail(reqNum, dispType, dispDate, recipient, charge, dispValue, remark);
			app.getResultsBean().save();
		}
			
		
		// The structure-changed event and the queued refresh make the application redraw with the
		// saved values.
		app.getAppBean().fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		
		Utility.showMessageBox(sessionContext.getCurrentEvent(), "tamit", "disposalupdate", null);
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
		
	}

}
