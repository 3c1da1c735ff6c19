package psdi.tamit.webclient.beans.viewasset;

import java.rmi.RemoteException;

import psdi.mbo.SqlFormat;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class TLOAMSearchBean extends AppBean {
	
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	
	private final static Class              CLASS           = TLOAMSearchBean.class;
	
	/*
	 * set the assets where clause the string
	 * 
	 * @throws RemoteException
	 * 
	 * @throws MXException
	 */
	public void initializeApp() throws MXException, RemoteException {
		// The app where clause must be set on the results bean before super.initializeApp().
		// Otherwise the initial list would not be limited to the user's assets.
		final String whereClause = setWhereClause();
		this.resultsBean.setAppWhere(whereClause);
		
		// setWhereClause method checks the assetusercust for assetnums where
		// the person is defined. sets whereclause accordingly.
		super.initializeApp();
	}// method
	
	public int searchasset() throws MXException, RemoteException {
		final String METHOD = "searchasset";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		final DataBean tableBean = this.app.getDataBean("results_showlist");
		// Search matching on the results list is made case-insensitive before it resets.
		tableBean.setQbeCaseSensitive(false);
		tableBean.reset();
		this.sessionContext.queueRefreshEvent();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return EVENT_HANDLED;
	}// method
	
	public int clearasset() throws MXException, RemoteException {
		this.resultsBean.clearSavedQbeSettings();
		this.resultsBean.clearfilter();
		return EVENT_HANDLED;
	}// method
	
	/*
	 * the method is called from the results list page after choosing "return"
	 * function. The asset num is set to empty in the results tab and the search
	 * criteria retained by the user is shown in the result tab.
	 * 
	 * @throws RemoteException
	 * 
	 * @throws MXException
	 */
	public int returnAsset() throws MXException, RemoteException {
		final String METHOD = "returnAsset";
		tamitLogHelper.debugEntry(CLASS, METHOD, "");
		final DataBean tableBean = this.app.getDataBean("results_showlist");
		// The asset number filter is cleared, and then the remaining criteria are saved and
		// restored. The reset list then shows the user's earlier search without the single-asset
		// restriction.
		tableBean.setQbe("ASSETNUM", "");
		tableBean.saveCurrentQbeSettings(true);
		tableBean.restoreSavedQbeSettings();
		tableBean.reset();
		// The list tab is queued first, then the refresh.
		this.sessionContext.queueEvent(new WebClientEvent("gototab", this.sessionContext.getCurrentAppId(), "list", this.sessionContext));
		this.sessionContext.queueRefreshEvent();
		tamitLogHelper.debugExit(CLASS, METHOD, "");
		return EVENT_HANDLED;
	}// method
	
	/**
	 * Set up the where clause
	 * 
	 * @return the where clause limiting assets to those of the current user
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String setWhereClause() throws MXException, RemoteException {
		String userWhere = null;
		final String username = this.getMboSet().getUserName();
		final SqlFormat sqf = new SqlFormat("assetnum in (select assetnum from assetusercust where personid=:1)");
		// Binding the user name as a parameter keeps quoting out of the SQL text. For example,
		// user name X gives personid='X' after formatting.
		sqf.setObject(1, "ASSETUSERCUST", "PERSONID", username);
		userWhere = sqf.format();
		return userWhere;
	}// method
	
}// class
