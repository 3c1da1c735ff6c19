/*
 * Handles the pmcom_launch action in an activity application by turning it into a queued
 * LAUNCHENTRY event for the same control. The launch entry name comes from the LAUNCHENTRYNAME
 * attribute of the application's current record. An MXException raised while reading it is shown
 * to the user in a message box rather than thrown.
 */
package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.webclient.beans.pluspwo.PlusPActivityAppBean;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PmComActivityAppBean extends PlusPActivityAppBean
{
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Acme\n5725-E24\n(C)Copyright Acme Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";

	private static final Class CLASS = PmComActivityAppBean.class;

	public PmComActivityAppBean() {
		super();
	}
	
	  @Override
	  public void pmcom_launch()
	    throws MXException, RemoteException
	  {
	    LogHelper.debugEntry(CLASS, "pmcom_launch()", "");
	    WebClientEvent currentEvent = this.clientSession.getCurrentEvent();
	    DataBean appBean = this.app.getAppBean();
	    try {
	        MboRemote mboRemote = appBean.getMbo();
			String entryName = mboRemote.getString("LAUNCHENTRYNAME");
	    	// The new event's value array holds the triggering event at index 0 and the entry name
	    	// at index 1, so whatever handles LAUNCHENTRY receives both together.
	    	Object[] newEvenValue = new Object[2];
	    	newEvenValue[0] = currentEvent;
	    	newEvenValue[1] = entryName;
	    	WebClientEvent newEvent = new WebClientEvent("LAUNCHENTRY", currentEvent.getTargetId(), newEvenValue, this.clientSession);
	    	clientSession.queueEvent(newEvent);
	    } catch(MXException mxe) {
	        currentEvent.getWebClientSession().showMessageBox(currentEvent, mxe);
	    }
	    
	    LogHelper.debugExit(CLASS, "pmcom_launch()", "");
	  } 
	
}
