/*
 * Main application bean for blackout periods; before the standard initialization it filters the
 * results list to rows whose historyflag is no.
 */
package com.ibm.ism.pmchg.webclient.beans.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class PmChgBlackoutBean extends AppBean {
	
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
    		"(C)Copyright IBM Corporation 2007, 2012.\n" + 
    		"All Rights Reserved.\n" + 
    		"US Government Users Restricted Rights - Use, duplication \n" + 
    		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public PmChgBlackoutBean()
	{
	    super();
	}
    
    private static final Class CLASS = PmChgBlackoutBean.class;
	
	public void initializeApp() throws MXException, RemoteException
	{
	    final String METHOD = "initializeApp";
	    PmChgLogHelper.debugEntry(CLASS, "initializeApp", "");
	    // Only outside app-link mode: the results query gets historyflag set to the locale's
	    // display text for no, and reset reruns the query so the list opens without history
	    // records. In app-link mode the incoming query is left as it is.
	    if(!app.inAppLinkMode())
	    {
	    	PmChgLogHelper.debugNote(CLASS, METHOD, "setting filtration off history flag");	    	
	    	DataBean resultsBean = app.getResultsBean();
	    	MXSession mxsession = getMXSession();
	    	resultsBean.setQbe("historyflag", MXFormat.getDisplayNoValue(mxsession.getLocale()));
	    	resultsBean.reset();
	    }
	    // The superclass initialization runs after the filter is in place.
	    super.initializeApp();
	    PmChgLogHelper.debugExit(CLASS, "initializeApp", "");
	}


}
