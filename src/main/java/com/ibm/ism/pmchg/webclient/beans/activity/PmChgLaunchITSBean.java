/*
 * Opens the PMCHGITS application on the app bean's current record. LAUNCHITS takes that record's
 * unique id and calls genericAppLaunch, which builds a gotoapp link from the session's request URL
 * and sends the client there through gotoApplink.
 */
package com.ibm.ism.pmchg.webclient.beans.activity;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * This class is to create link from change to ITS application for the
 * current record.
 */

public class PmChgLaunchITSBean extends DataBean 
{

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    /**
     * Passed to the log helper so messages name this bean.
     */
    private final static Class CLASS = PmChgLaunchITSBean.class;
    
    public int LAUNCHITS()
        throws MXException, java.rmi.RemoteException
    {
    	String methodName ="LAUNCHITS";
    	PmChgLogHelper.debugEntry(CLASS,methodName,"");

        // Uses the app bean's record, not this bean's, to pick the record to open.
        long uniqueId = app.getAppBean().getMbo().getUniqueIDValue();
        genericAppLaunch("PMCHGITS", uniqueId);
        
        PmChgLogHelper.debugExit(CLASS,methodName,"");
        
        return EVENT_HANDLED;
    }

    /*
     * This method will automate the creation of a newUrl and forward the request onto this newly constructed URL.
     */
    protected void genericAppLaunch(String appName, long uniqueId)
    {
        final String METHOD = "genericAppLaunch";

        PmChgLogHelper.debugEntry( CLASS , METHOD, "appName="+ appName + " uniqueId=" + uniqueId );

        WebClientSession wcs = clientSession.getCurrentApp().getWebClientSession();
        // For appName PMCHGITS and uniqueId 42 the request URL is followed by
        // ?event=gotoapp&value=PMCHGITS&uniqueid=42.
        StringBuffer newUrl = new StringBuffer( wcs.getMaximoRequestURL() );
        newUrl.append( "?event=gotoapp&value=");
        newUrl.append(appName);

        // A negative id leaves out the uniqueid parameter, so the link carries only the app name;
        // an id of 0 is still appended.
        if ( uniqueId > -1 )
        {
            newUrl.append("&uniqueid=");
            newUrl.append(uniqueId);
        }

        this.clientSession.gotoApplink(newUrl.toString());
        PmChgLogHelper.debugExit( CLASS , METHOD, "" );
    }
}
