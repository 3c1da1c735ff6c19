/*
 * Listens for workorder status-change events and closes the originating SR when a workorder
 * reaches internal status close, came from an SR, and that SR has pmsccrid set and is not already
 * closed. init builds one instance, whose constructor registers it with the server's event topic
 * tree for each EVENTS pattern and keeps the returned ids in registrations. destroy uses those ids
 * to unregister, then clears the singleton. The pre-save and post-commit hooks only trace, and
 * eventAction does the SR work. RemoteExceptions are logged rather than thrown.
 */
package com.ibm.ism.pmsc.wo;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.app.workorder.WO;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is used to subscribe to events fired by the WO (workorder)
 * MboRemote.  it will implement the default events by subscribing to the
 * appropriate topics for the given events.
 */
public class PmScWOSRStatusChangeListener implements EventListener {

    public static final String COPYRIGHT = "Example Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
    
    private static final Class CLASSNAME = PmScWOSRStatusChangeListener.class;

    /**
     * Shared instance, set in the constructor and returned by init; destroy resets it to null.
     */
    private static PmScWOSRStatusChangeListener singleton = null;
    private static ScLogger scLog = ScLogger
            .getInstance(ScLogger.Type.SHOPPING_LOGGER);

    /**
     * The trailing wildcard matches each statuschange subtopic. registrations holds one id per
     * EVENTS entry at the same index, so the two arrays line up.
     */
    private static final String[] EVENTS = { "maximo.workorder.statuschange.*" };
    private static int[] registrations = new int[EVENTS.length];

    private PmScWOSRStatusChangeListener() throws RemoteException, MXException {
        // Since singleton is assigned before the loop, it already refers to this instance if a
        // register call throws partway through.
        singleton = this;

        int numEvents = EVENTS.length;
        for (int i = 0; i < numEvents; i++) {
            // The returned id is what destroy later passes to unregister together with the same
            // topic.
            registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i], this);
       }
    }

    public static PmScWOSRStatusChangeListener init() throws RemoteException,
            MXException {

        // Only the first call registers. Later calls return the same instance until destroy clears
        // it.
        if (singleton == null) {
            singleton = new PmScWOSRStatusChangeListener();
        }
        return singleton;
    }

    /**
     * Returning true lets every event through to the action methods.
     */
    @Override
    public boolean eventValidate(EventMessage em) throws MXException {
        // every event is accepted
        return true;
    }

    /**
     * The cast to Mbo and getName sit inside the try, so a failure there is logged instead of
     * thrown.
     */
    @Override
    public void preSaveEventAction(EventMessage em) throws MXException {
        final String METHOD = "preSaveEventAction"; 
        try {
            String eventName = em.getEventName();
            Mbo eventMbo = (Mbo) em.getEventObject();
            scLog.debugEntry(CLASSNAME, METHOD,
                    "eventName=" + eventName + " objectName="
                            + eventMbo.getName());
        } catch (Exception re) {
            logRemoteException(re);
        }
        scLog.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Closes the originating Service Catalog SR when a workorder is closed.
     *
     * @param em
     *            the EventMessage to process
     * @exception MXException
     */
    @Override
    public void eventAction(EventMessage em) throws MXException {
        final String METHOD = "EventAction"; 

        scLog.debugEntry(CLASSNAME, METHOD);

        try {

            Object obj = em.getEventObject();
            // Event objects that are not a WO are ignored apart from the entry and exit trace.
            if (obj instanceof WO) {

                WO wo = (WO) obj;
                String status = wo.getInternalStatus();

                scLog.debugNote(CLASSNAME, METHOD,
                        "new status=" + status + " wonum=" + wo.getString("wonum"));
                
                // Compared ignoring case; any other status leaves the SR untouched.
                if (status.equalsIgnoreCase("close")) {

                    // Maps the stored origrecordclass through the TKCLASS domain to its internal
                    // value, and the null check below covers the case where no value comes back.
                    String origrecordclass = wo.getTranslator().toInternalStringNoException(
                        	"TKCLASS", 
                            wo.getString("origrecordclass"),
                            wo);

                    scLog.debugNote(CLASSNAME, METHOD,
                    		"origrecordclass=" +  origrecordclass);
                    scLog.debugNote(CLASSNAME, METHOD,
                    		"origrecordid=" + wo.getString("origrecordid"));
                    
                    if (origrecordclass != null && 
                        origrecordclass.equals("SR")) {

                        // A separate SR set under the workorder's user info; the finally block
                        // closes it whether or not the update runs.
                        SRSetRemote srSet = (SRSetRemote) MXServer
                                .getMXServer().getMboSet("SR", wo.getUserInfo());

                        try {
                        if (srSet != null) {
	                        // Matches the SR by ticketid and class, with both bound from the
	                        // workorder's stored origrecordid and origrecordclass values.
	                        SqlFormat origTicket = new SqlFormat(wo, "ticketid = :1 and class = :2");
	                        origTicket.setObject(1,"SR","ticketid", wo.getString("origrecordid") );   
	                        origTicket.setObject(2,"SR","class", wo.getString("origrecordclass") );                                    
	                        srSet.setWhere(origTicket.format());

	                        // do a hard SQL refresh
	                        srSet.reset();

	                        if (srSet != null) {

	                            // getMbo(0) gives null when no SR matches, which skips the update.
	                            SRRemote sr = (SRRemote) srSet.getMbo(0);
	                            if (sr != null) {
	                        		scLog.debugNote(CLASSNAME, METHOD,
	                        				"SR found");
	                                if (! sr.isNull("pmsccrid")) {
	                                    // update SR status to closed
	                                    // assuming that if pmsccrid is not null, we created this SR
		                        		scLog.debugNote(CLASSNAME, METHOD,
		                        				"SR was created by Service Catalog");
	                                    // An SR that is already closed is skipped, so a repeated
	                                    // close event causes no second status change.
	                                    if (! sr.getInternalStatus().equalsIgnoreCase("closed")) {
	                                        // change the SR status to closed
			                        		scLog.debugNote(CLASSNAME, METHOD,
			                        				"SR status is not closed");
	                                        // changeStatus takes the external status, so internal
	                                        // CLOSED is converted to the srstatus domain's default
	                                        // external value.
	                                        String translatedStatus = wo.getTranslator().toExternalDefaultValue("srstatus", "CLOSED", sr);
	                                        // Uses the workorder's statusdate, or the current time
	                                        // when it is null.
	                                        Date statusDate = (wo.isNull("statusdate") 
	                                        		? new Date()
	                                        		: wo.getDate("statusdate"));
	                                        sr.changeStatus(translatedStatus,statusDate,"",MboConstants.NOACCESSCHECK);
	                                        srSet.save();
	                                    } 
	                                }
	                            }
                            }
                        }
                        } finally {
                            if (srSet != null) {
                                srSet.close();
                            }
                        }
                    }
                }
            }

        } catch (RemoteException re) {
            // Only RemoteException is caught here, so the status change proceeds; an MXException
            // from the block still reaches the caller.
            logRemoteException(re);
        }

        scLog.debugExit(CLASSNAME, METHOD);
    }

    @Override
    public void postCommitEventAction(EventMessage em) throws MXException {
        final String METHOD = "postCommitEventAction";
        try {
            String eventName = em.getEventName();
            Mbo eventMbo = (Mbo) em.getEventObject();
            scLog.debugEntry(CLASSNAME, METHOD,
                    "eventName=" + eventName + " objectName="
                            + eventMbo.getName());
        } catch (Exception re) {
            logRemoteException(re);
        }
        scLog.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Wraps the exception in the eventresponse REinREL message and logs its display text at error
     * level, only when error logging is enabled.
     */
    private void logRemoteException(Exception re) {
        final String METHOD = "logRemoteException";
        scLog.debugEntry(CLASSNAME, METHOD);

        if (scLog.isErrorEnabled()) {
            MXException mxe = new MXApplicationException("eventresponse",
                    "REinREL", re);
            scLog.errorNote(CLASSNAME, METHOD, 
            		mxe.getDisplayMessage());
        }
        scLog.debugExit(CLASSNAME, METHOD);
    }

    /**
     * A failed unregister is logged and the loop moves on to the remaining topics; singleton is
     * then cleared so a later init registers again.
     */
    public static void destroy() {
        final String METHOD = "destroy";
        
        if (singleton != null) {
            int numEvents = registrations.length;
            for (int i = 0; i < numEvents; i++) {
                try {
                    MXServer.getEventTopicTree().unregister(EVENTS[i],
                            registrations[i]);
                } catch (MXException e) {
                    MXException mxe = new MXApplicationException("system",
                            "EventListenerDestroy");
                    scLog.errorNote(CLASSNAME, METHOD, mxe.getDisplayMessage() +
                    		" " +
                    		e.getDisplayMessage());
                }
            }
            singleton = null;
        }
    }

}
