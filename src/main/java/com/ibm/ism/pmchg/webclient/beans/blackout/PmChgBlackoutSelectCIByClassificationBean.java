/*
 * Classification-search dialog bean that links the CIs selected in its results to the open
 * blackout period and then closes the dialog. multiSelectRecords calls execute with the dialog's
 * own set; execute links that set's selection through linkCIsToBlackoutPeriod only when the main
 * record is a PMCHGBLACKOUT record. It then refreshes the cis table bean so the CI tab shows the
 * new links.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import com.ibm.ism.pmchg.app.blackout.PmChgBlackoutPeriodRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SelectValueBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class  PmChgBlackoutSelectCIByClassificationBean extends SelectValueBean {
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
			"(C)Copyright IBM Corporation 2007, 2012.\n" + 
			"All Rights Reserved.\n" + 
			"US Government Users Restricted Rights - Use, duplication \n" + 
			"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = PmChgBlackoutSelectCIByClassificationBean.class;	
	
	public PmChgBlackoutSelectCIByClassificationBean() {
    	super();
    }
	
	 public int execute(MboSetRemote mboSetRemote)
	 throws MXException, RemoteException {
		 
		 final String METHOD = "execute";
		 PmChgLogHelper.debugEntry(CLASS, METHOD, "mbosetRemote: "+mboSetRemote);
		 
		 DataBean relatedCIDataBean = null;
		 
		 MboRemote mbo = app.getAppBean().getMbo();
		 // With a null main record or one not based on PMCHGBLACKOUT, nothing is linked or
		 // refreshed, but EVENT_HANDLED is still returned.
		 if (mbo != null && mbo.isBasedOn("PMCHGBLACKOUT"))
		 {
			 PmChgBlackoutPeriodRemote blackoutPeriod = (PmChgBlackoutPeriodRemote) mbo;
			 // request the remote to link the selected CIs to this blackout period...
			 blackoutPeriod.linkCIsToBlackoutPeriod(mboSetRemote.getSelection());
			 // Refresh the "ci" tab's table 
			 relatedCIDataBean = app.getDataBean("cis");
			 // The refresh is skipped when no bean with id cis is registered.
			 if(relatedCIDataBean != null)
			 {
				 PmChgLogHelper.debugNote(CLASS, METHOD, "resetting the ci table");
				 relatedCIDataBean.fireStructureChangedEvent();
				 relatedCIDataBean.fireChildChangedEvent();
				 relatedCIDataBean.refreshTable();
			 }
			 
		 }
		 PmChgLogHelper.debugExit(CLASS, METHOD, "event handled");
		 return EVENT_HANDLED;
	 }

	 public int multiSelectRecords()
	 throws MXException, RemoteException {
		 final String METHOD = "multiSelectRecords";
		 PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		 // execute must finish before dialogclose is sent; an exception from it propagates and
		 // leaves the dialog open.
		 execute(getMboSet());
		 WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		 PmChgLogHelper.debugExit(CLASS, METHOD, "");
		 return EVENT_HANDLED;
	 }
}
