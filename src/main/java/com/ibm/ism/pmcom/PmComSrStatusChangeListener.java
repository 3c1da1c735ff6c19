/*
 * Keeps PMCOMSR records in step with status changes on service requests and tickets. A single
 * listener instance registers for the statuschange topics of PMCOMSR, SR and TICKET; init
 * registers them and destroy unregisters them. After each commit the listener reads the new status
 * from the event name and reloads the matching PMCOMSR row by ticketuid. It then passes the status
 * to updateRequestState and saves the row. Only records with a non-empty PMCOMTYPE are handled,
 * and remote errors are logged rather than thrown.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Listens for status change events of PMCOM service requests and updates the request state.
 */
public class PmComSrStatusChangeListener implements EventListener {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmComSrStatusChangeListener.class;

	/**
	 * Set when the topics are registered; destroy clears it so that a later init registers them
	 * again.
	 */
	private static PmComSrStatusChangeListener singleton = null;
	
	private static MXLogger logger = null;
	
	/**
	 * The trailing wildcard subscribes to every status, which arrives as the last segment of the
	 * event name.
	 */
	private static final String[] EVENTS = { 
			"maximo.pmcomsr.statuschange.*"
			,"maximo.sr.statuschange.*"
			,"maximo.ticket.statuschange.*"
	};

	/**
	 * Holds the ids returned by register, in the same order as EVENTS, so that destroy can
	 * unregister each topic.
	 */
	private static int[] registrations = new int[EVENTS.length];
    
	/**
	 * PmComSrStatusChangeListener Constructor, registers for all status change events.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	private PmComSrStatusChangeListener() throws RemoteException, MXException {
	    LogHelper.debugEntry(CLASS, "PmComSrStatusChangeListener()", "");
        singleton = this;
        final int numEvents = EVENTS.length;
		for (int i = 0; i < numEvents; i++)
			registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i], this);
				
   	    LogHelper.debugExit(CLASS, "PmComSrStatusChangeListener()", "");
	}

	public static PmComSrStatusChangeListener init() throws RemoteException, MXException
	{
	    LogHelper.debugEntry(CLASS, "init()", "");
        // Repeated calls return the same instance, so the topics are not registered twice through
        // init.
        if (singleton == null) {
            singleton = new PmComSrStatusChangeListener();
        }
   	    LogHelper.debugExit(CLASS, "init()", "");
        return singleton;
	}
	
	private static MXLogger getLogger() {
	    LogHelper.debugEntry(CLASS, "getLogger()", "");
		// The logger is created on first use and then reused.
		if (logger == null) {
			logger = MXLoggerFactory.getLogger("maximo.application.PMCOMSR");
		}
        LogHelper.debugExit(CLASS, "getLogger()", "");
		return logger;
	}

	/**
	 * Every event is accepted; filtering happens in postCommitEventAction.
	 */
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
   	}
	
	/**
     * Performs the Pre Save actions
     */	
    public void preSaveEventAction(EventMessage em) throws MXException {
   	   	// Do Nothing
    }
    
	/**
	 * Nothing is done at this stage; the update happens only in postCommitEventAction.
	 */
	public void eventAction(EventMessage em) throws MXException { 
		
   	   	// Do Nothing
    }
	
    public void postCommitEventAction(EventMessage em) throws MXException { 
        LogHelper.debugEntry(CLASS, "postCommitEventAction(EventMessage em)", "");
	    try {	        
	        if (em != null) {
	            String     eventName = em.getEventName();
	            
	            Mbo pmcomSRMbo = (Mbo) em.getEventObject();
	    		// A record of any of the three object types is handled, matching the three
	    		// registered topic families.
	    		if ((pmcomSRMbo.isBasedOn("PMCOMSR") == true) || (pmcomSRMbo.isBasedOn("SR") == true) || 
	    				pmcomSRMbo.isBasedOn("TICKET") == true) {	    			
		            String pmcomType = pmcomSRMbo.getString("PMCOMTYPE");
		            // Records with a null or empty PMCOMTYPE are ignored.
		            if (pmcomType != null && !pmcomType.equals("")) {
		            	// The new status is the last segment of the event name
			    		String   status        = eventName.substring(eventName.lastIndexOf(".")+1, eventName.length());
			            
		            	// Get the UID
		            	long ticketuid = pmcomSRMbo.getLong("ticketuid");
		            	
						// Example: for the event maximo.sr.statuschange.RESOLVED the status passed
						// on is RESOLVED. ticketuid is a long, so the clause holds only digits.
						String whereClause = "ticketuid = " + ticketuid;
						// A separate PMCOMSR set is opened under the event record's user, so the
						// update is written by its own save call.
						PmComSRSetRemote pmcomSrSet = (PmComSRSetRemote) MXServer.getMXServer().getMboSet("PMCOMSR", pmcomSRMbo.getUserInfo());
						try {
						pmcomSrSet.setWhere(whereClause);
						pmcomSrSet.reset();
						if (!pmcomSrSet.isEmpty()) {
							PmComSR pmcomSr = (PmComSR) pmcomSrSet.getMbo(0);
							// Only the first matching row is updated.
							pmcomSr.updateRequestState(status);
							pmcomSrSet.save();
						}
						} finally {
							// The set is closed even when the update or the save throws.
							pmcomSrSet.close();
						}
		            }
	    		}
	    	}
	    } catch (RemoteException re) {
            LogHelper.debugExit(CLASS, "postCommitEventAction(EventMessage em)", "");
	        // A RemoteException is logged and swallowed, while an MXException is not caught here
	        // and reaches the caller.
	        logRemoteException(re);
	    }
        LogHelper.debugExit(CLASS, "postCommitEventAction(EventMessage em)", "");
	}
	
    /**
     * Helper method to log a remote exception
     * 
     * @param re
     *            Remote Exception to be logged.
     */
    private void logRemoteException(RemoteException re) {
        LogHelper.debugEntry(CLASS, "logRemoteException(RemoteException re)", "");
        if (getLogger().isErrorEnabled()) {
            MXException mxe = new MXApplicationException("pmcomsr", "Exception",
                    re);
            getLogger().error(mxe);
        }
        LogHelper.debugExit(CLASS, "logRemoteException(RemoteException re)", "");
    }
    
	public static void destroy() {
	    LogHelper.debugEntry(CLASS, "destroy() ", "");
        if (singleton != null) {
            // Unregister all topics
            final int numEvents = registrations.length;
            for (int i = 0; i < numEvents; i++) {
                try {
                    // A failure on one topic is logged, and the remaining topics are still
                    // unregistered.
                    MXServer.getEventTopicTree().unregister(EVENTS[i], registrations[i]);
                } catch (MXException e) {
                    MXException mxe = new MXApplicationException("system", "EventListenerDestroy");
                    getLogger().error(mxe, e);
                }
            }
            // Cleared even if some unregister calls failed, so the next init registers the topics
            // anew.
            singleton = null;
        }
   	    LogHelper.debugExit(CLASS, "destroy() ", "");
	}
	
}
