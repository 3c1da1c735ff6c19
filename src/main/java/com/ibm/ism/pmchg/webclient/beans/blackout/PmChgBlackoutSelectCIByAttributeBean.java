/*
 * Attribute-search dialog bean that links the CIs selected in its results to the open blackout
 * period and then closes the dialog. multiSelectRecords passes the dialog's own set to execute,
 * which checks that the main record is a PMCHGBLACKOUT record. execute then hands the selection to
 * linkCIsToBlackoutPeriod and refreshes the cis table bean. The dialogclose event is sent only
 * after execute returns.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import com.ibm.ism.pmchg.app.blackout.PmChgBlackoutPeriodRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SelectValueAttributeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgBlackoutSelectCIByAttributeBean extends SelectValueAttributeBean {	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
			"(C)Copyright IBM Corporation 2007, 2012.\n" + 
			"All Rights Reserved.\n" + 
			"US Government Users Restricted Rights - Use, duplication \n" + 
    		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = PmChgBlackoutSelectCIByAttributeBean.class;	

	public PmChgBlackoutSelectCIByAttributeBean()
    {
    	super();
    }

    /**
     * Overrides the inherited execute so the selection is linked to the blackout; with a null or
     * non-blackout main record nothing is linked, yet EVENT_HANDLED is still returned.
     */
    public int execute(MboSetRemote mboSetRemote)
            throws MXException, RemoteException {
        
        final String METHOD = "execute";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "mbosetRemote: "+mboSetRemote);

        DataBean relatedCIDataBean = null;

        MboRemote mbo = app.getAppBean().getMbo();   
        if (mbo != null && mbo.isBasedOn("PMCHGBLACKOUT"))
        {
        	PmChgBlackoutPeriodRemote blackoutPeriod = (PmChgBlackoutPeriodRemote) mbo;
        	// request the remote to link the selected CIs to this blackout period...
        	blackoutPeriod.linkCIsToBlackoutPeriod(mboSetRemote.getSelection());
        	// Refresh the "ci" tab's table 
          	relatedCIDataBean = app.getDataBean("cis");
          	// The cis bean may be absent, for example when that tab has not been built, so the
          	// refresh is skipped on null.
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
    
    /**
     * Links the rows selected in this dialog's set and then closes the dialog; if execute throws,
     * no close event is sent and the dialog stays open.
     */
    public  int multiSelectRecords() throws MXException, RemoteException
    {
        final String METHOD = "multiSelectRecord";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        execute(getMboSet());
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        PmChgLogHelper.debugExit(CLASS, METHOD, "event handled: " + EVENT_HANDLED);
        return EVENT_HANDLED;
    }
}
