/*
 * Handles the search page's events for change requests shown in the "results_showlist" data bean.
 * searchdr makes the filter ignore case. Only in the "pmscviewcr" application does it also call
 * findAllCRsForCurrentUser on the bean's remote set and refresh the table, and then it resets the
 * bean. cleardr and returnCR clear filters. returnCR then queues a move to the list tab, and
 * goToOfferingCatalog queues a switch to "pmscoffcat", all through the inherited app, resultsBean
 * and clientSession fields.
 */
package com.ibm.ism.pmsc.webclient.beans.cr;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSetRemote;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SearchBean extends SCDesktopReqAppBean
{
	Class CLASSNAME = SearchBean.class; 	
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	 public static final String COPYRIGHT =
	  "IBM Confidential OCO Source Material\n" +
	  "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
	  "The source code for this program is not published or otherwise divested\n" +
	  "of its trade secrets, irrespective of what has been deposited with the\n" +
	  "U.S. Copyright Office.";	
		
		public int searchdr() throws MXException, RemoteException
		{
			DataBean tableBean = app.getDataBean("results_showlist");
		    tableBean.setQbeCaseSensitive(false);
			
		    String currentAppID = app.getId();
		    // The app id is matched ignoring case, so "PMSCVIEWCR" also takes this branch.
		    if (currentAppID.equalsIgnoreCase("pmscviewcr")) {
		    	PmScCRSetRemote scRessetRemote = (PmScCRSetRemote) tableBean.getMboSet();
				 scRessetRemote.findAllCRsForCurrentUser();
				 tableBean.refreshTable();
		    }
		    // The reset runs in every application, after the optional refresh.
		    tableBean.reset();
		    return EVENT_HANDLED;		  
		 }

		public int cleardr() throws MXException, RemoteException
		{
			resultsBean.clearSavedQbeSettings();
			// Saved settings are dropped first, then the live filter, and the event result is
			// whatever clearfilter returns.
			return resultsBean.clearfilter(); 
		}
		public int returnCR() throws MXException, RemoteException
		{
			//unset QBE
			DataBean tableBean = app.getDataBean("results_showlist");
			// The PMSCCRNUM filter is blanked, saved and restored, so the empty value is the
			// stored QBE state before reset runs.
			tableBean.setQbe("PMSCCRNUM", "");
			tableBean.saveCurrentQbeSettings(true);
			tableBean.restoreSavedQbeSettings();
			tableBean.reset();			
			// The tab switch is only queued on the session, aimed at the "list" tab of the current
			// app.
			clientSession.queueEvent(new WebClientEvent("gototab", clientSession.getCurrentAppId(), "list", clientSession));
			
			return EVENT_HANDLED;
		}
    
		public void goToOfferingCatalog() throws MXException, RemoteException {
			String METHOD="goToOfferingCatalog"; 
			myLog.debugEntry(CLASSNAME, METHOD);
			// A change-app event from this app to "pmscoffcat" with no extra values, left to the
			// session's queue.
			WebClientEvent webClEvt =  new WebClientEvent("changeapp", app.getId(),"pmscoffcat", null,null,0,clientSession);
			clientSession.queueEvent(webClEvt);
		}
   
    
}
