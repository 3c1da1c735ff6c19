/*
 * Deletes a service request and saves its set. It first tries to clear solution-tracking data for
 * the request through a class looked up at run time.
 */
package com.ibm.tsd.pmcom.webclient.beans.util;

import com.ibm.tsd.util.TsdLogHelper;

import java.lang.reflect.Method;
import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.util.MXException;
import psdi.util.MXSession;

public class SrmSRBeanHelper {
	private static TsdLogHelper         logger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
   	private static Class                CLASSNAME = SrmSRBeanHelper.class;
   	
    public static void cancelSR(SRRemote sr, MXSession mxSession) throws MXException, RemoteException {
        String METHOD = "cancelSRFromDialog";
        logger.debugEntry(CLASSNAME, METHOD);

        logger.debugNote(CLASSNAME, METHOD, "removing SR = " + sr.getString("ticketid"));
        
        try {
        	//Need to call SrmSolutionTrackHelper.cleanSolutionTrackForSR(ticketuid, mxSession); for SRM-Solution integration
        	Class SrmSolutionTrackHelper = Class.forName("com.ibm.tsd.pmsol.app.SrmSolutionTrackHelper");
        	Long id = sr.getLong("ticketuid");
        	Class[] params = new Class[2];
        	params[0] = Long.class;
        	params[1] = MXSession.class;
        	Method cleanSolutionTrackForSR = SrmSolutionTrackHelper.getDeclaredMethod("cleanSolutionTrackForSR", params); 
        	// The target is null because the method is invoked as static. The ticketuid is a Long
        	// to match the Long.class parameter.
        	cleanSolutionTrackForSR.invoke(null,id,mxSession);        	        
        } catch (Exception ex) {                
            logger.infoNote(CLASSNAME, METHOD, ex.getMessage());                                
        }                		
        
        sr.delete();
        // Saving the SR's own set commits the delete, together with any other pending change in
        // that set.
        sr.getThisMboSet().save();

        logger.debugNote(CLASSNAME, METHOD, "SR " + sr.getString("ticketuid") + " removed !");
        logger.debugExit(CLASSNAME, METHOD);        
    }
}
