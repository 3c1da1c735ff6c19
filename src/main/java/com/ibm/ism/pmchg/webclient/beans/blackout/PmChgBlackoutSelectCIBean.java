/*
 * Dialog bean for picking more CIs that links the rows chosen in the dialog to the blackout period
 * open in the application. execute checks that the application's main record is a PMCHGBLACKOUT
 * record, passes the dialog selection to linkCIsToBlackoutPeriod, and then refreshes the cis table
 * bean.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import com.ibm.ism.pmchg.app.blackout.PmChgBlackoutPeriodRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.SelectMoreCIsBean;
import psdi.webclient.system.beans.DataBean;

	public class PmChgBlackoutSelectCIBean extends SelectMoreCIsBean {
		
		 public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
		 		"(C)Copyright IBM Corporation 2007, 2012.\n" + 
		 		"All Rights Reserved.\n" + 
		 		"US Government Users Restricted Rights - Use, duplication \n" + 
	    		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
		 
		private static final Class CLASS = PmChgBlackoutSelectCIBean.class;

	    public int execute(MboSetRemote mboSetRemote)
	            throws MXException, RemoteException {
	        
	        final String METHOD = "execute";
	        PmChgLogHelper.debugEntry(CLASS, METHOD, "mbosetRemote: "+mboSetRemote);

	        DataBean relatedCIDataBean = null;

	        // Acts only when the main record is based on PMCHGBLACKOUT; otherwise the selection is
	        // ignored and the event is still reported as handled.
	        MboRemote mbo = app.getAppBean().getMbo();   
	        if (mbo != null && mbo.isBasedOn("PMCHGBLACKOUT"))
	        {
	        	PmChgBlackoutPeriodRemote blackoutPeriod = (PmChgBlackoutPeriodRemote) mbo;
	        	// request the remote to link the selected CIs to this blackout period...
	        	blackoutPeriod.linkCIsToBlackoutPeriod(mboSetRemote.getSelection());
	        	// Refresh the "ci" tab's table 
	          	relatedCIDataBean = app.getDataBean("cis");
	          	if(relatedCIDataBean != null)
	          	{
		        	PmChgLogHelper.debugNote(CLASS, METHOD, "Refreshing CI Table");
	          		relatedCIDataBean.fireStructureChangedEvent();
	          		relatedCIDataBean.fireChildChangedEvent();
	          		relatedCIDataBean.refreshTable();
	          	}

	        }
	        PmChgLogHelper.debugExit(CLASS, METHOD, "event handled");
	        return EVENT_HANDLED;
	    }
	}
