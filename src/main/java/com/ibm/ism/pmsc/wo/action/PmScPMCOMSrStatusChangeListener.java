/*
 * Listens on the platform event topic tree for service-request closed and canceled events and
 * ticket resolved events, and after commit pushes the matching status onto related work orders.
 * init builds one instance whose constructor registers it for each event and keeps the
 * registration handles, which destroy later uses to unregister before clearing the instance so a
 * later init registers again. postCommitEventAction walks the triggering record's RELATEDWO set,
 * skips FOLLOWUP links, looks up each linked work order, and acts only when that order's parent
 * passes checkSOGen. Such an order is then closed or canceled unless it already has either of
 * those statuses.
 */
package com.ibm.ism.pmsc.wo.action;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecord;
import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmScPMCOMSrStatusChangeListener implements EventListener, MboConstants {

    public static final String COPYRIGHT = "Examplesoft Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT Examplesoft Inc. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    /**
     * Passed to every logger call so messages carry this class.
     */
    private static final Class CLASSNAME = PmScPMCOMSrStatusChangeListener.class;
    /**
     * Set by the constructor and cleared by destroy; init builds a new instance only while this is
     * null.
     */
    private static PmScPMCOMSrStatusChangeListener singleton = null;
    private static ScLogger scLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
    /**
     * Registered in this order; postCommitEventAction takes the text after the last dot as the
     * status to apply, so an entry must end in closed, canceled or resolved to trigger a status
     * change.
     */
    private static final String[] EVENTS =
        {
            "maximo.pmcomsr.statuschange.closed",
            "maximo.pmcomsr.statuschange.canceled",
            "maximo.ticket.statuschange.resolved"
        };

    /**
     * Holds the handle that register returned for EVENTS at the same index; destroy passes each
     * one back to unregister.
     */
    private static int[] registrations = new int[EVENTS.length];

    private PmScPMCOMSrStatusChangeListener() throws RemoteException, MXException {
        singleton = this;
        int numEvents = EVENTS.length;
        for (int i = 0; i < numEvents; i++)
            registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i], this);
    }

    /**
     * Returns the existing instance on repeat calls, so events are registered once per init and
     * destroy cycle.
     */
    public static PmScPMCOMSrStatusChangeListener init() throws RemoteException, MXException {
        scLog.debugEntry(CLASSNAME, "init");
        if (singleton == null)
            singleton = new PmScPMCOMSrStatusChangeListener();

        return singleton;
    }

    /**
     * Accepts every event; filtering by record type happens after commit.
     */
    @Override
    public boolean eventValidate(EventMessage em) throws MXException {
        return true;
    }

    /**
     * Nothing is done before save or within the transaction; all work runs in
     * postCommitEventAction.
     */
    @Override
    public void preSaveEventAction(EventMessage em) throws MXException {

    }

    @Override
    public void eventAction(EventMessage em) throws MXException {

    }

    /**
     * Runs after the triggering record has committed, so work order changes are made through a
     * separately fetched WORKORDER set and saved by that set.
     */
    @Override
    public void postCommitEventAction(EventMessage em) throws MXException {
        String METHOD = "postCommitEventAction";

        try {
            scLog.debugEntry(CLASSNAME, "postCommitEventAction");
            // With a null message only the entry and exit notes are logged.
            if (em != null) {

                String eventName = em.getEventName();
                Mbo eventMbo = (Mbo) em.getEventObject();
                scLog.debugNote(CLASSNAME, METHOD, "eventName=" + eventName + " objectName=" + eventMbo.getName());
                // Records not based on PMCOMSR, SR or TICKET are ignored.
                if (eventMbo.isBasedOn("PMCOMSR") || eventMbo.isBasedOn("SR") || eventMbo.isBasedOn("TICKET")) {
                    // The type is read only for logging and does not affect the outcome.
                    String pmcomType = eventMbo.getString("PMCOMTYPE");

                    if (pmcomType != null && pmcomType.length() > 0) {
                        scLog.debugNote(CLASSNAME, METHOD, " PMCOMSR pmcomType=" + pmcomType);
                    }

                    // For maximo.ticket.statuschange.resolved the text after the last dot gives
                    // resolved.
                    String status = eventName.substring(eventName.lastIndexOf(".") + 1, eventName.length());
                    scLog.debugNote(CLASSNAME, METHOD, " status=" + status);

                    MboSetRemote mboSet = eventMbo.getMboSet("RELATEDWO");

                    if (!mboSet.isEmpty()) {

                        RelatedRecord record = null;
                        int i = 0;
                        scLog.debugNote(CLASSNAME, METHOD, " RELATEDWO set not empty");
                        // Walks the set by index until getMbo returns null past the end; every
                        // path, including each skip, must advance i or the same record would be
                        // processed again.
                        while ((record = (RelatedRecord) mboSet.getMbo(i)) != null) {
                            scLog.debugNote(CLASSNAME, METHOD, " found RelatedRecord");
                            String woRelateType = record.getString("RELATETYPE");

                            // Follow-up links are never propagated to.
                            if (woRelateType.equalsIgnoreCase("FOLLOWUP")) {
                                scLog.debugNote(CLASSNAME, METHOD, " followup -- skip");
                                i++;
                                continue;
                            }
                            // else check for SO relateRecord

                            String wonum = record.getString("RELATEDRECWONUM");
                            String woClass = record.getString("RELATEDRECWOCLASS");
                            String woSite = record.getString("RELATEDRECSITEID");
                            scLog.debugNote(CLASSNAME, METHOD,
                                    " sql query related WO:  wonum = " + wonum + " woSite = " + woSite + " woClass = " + woClass);
                            // Binds the link's work order number, class and site as parameters to
                            // build the where clause.
                            SqlFormat sqf = new SqlFormat(record.getUserInfo(), "wonum=:1 and woclass=:2 and siteid=:3");
                            sqf.setObject(1, "WORKORDER", "wonum", wonum);
                            sqf.setObject(2, "WORKORDER", "woclass", woClass);
                            sqf.setObject(3, "WORKORDER", "siteid", woSite);

                            MboSetRemote woSet = record.getMboServer().getMboSet("WORKORDER", record.getUserInfo());
                            woSet.setWhere(sqf.format());
                            scLog.debugNote(CLASSNAME, METHOD, " woSet name = " + woSet.getName());
                            // Only the first matching order is used; an empty result leaves
                            // nothing to update.
                            if (!woSet.isEmpty()) {
                                String cancelStatus = null;
                                String closeStatus = null;
                                scLog.debugNote(CLASSNAME, METHOD, " related WORKORDER woSet not Empty");
                                WORemote woMbo = (WORemote) woSet.getMbo(0);
                                scLog.debugNote(CLASSNAME, METHOD, " found related woMbo name = " + woMbo.getName() + " woMbo num = " +
                                        woMbo.getString("wonum"));
                                WO parentMbo = getParentWO((WO) woMbo);
                                if (parentMbo != null)
                                    scLog.debugNote(CLASSNAME, METHOD,
                                            " parentwoMbo name = " + parentMbo.getName() + " woMbo num = " + parentMbo.getString("wonum"));
                                // The order is updated only when it has a parent and that parent
                                // was generated for a service order; the set is closed here
                                // because continue bypasses the close at the end of the loop body.
                                if (parentMbo == null || !checkSOGen(parentMbo)) {
                                    scLog.debugNote(CLASSNAME, METHOD, " not generated by SO -- skip");
                                    woSet.close();
                                    i++;
                                    continue; // not a SO/WO with a Work Order
                                }

                                // Uses the external values mapped to the internal CAN and CLOSE
                                // statuses, so both the comparison and changeStatus use configured
                                // synonyms.
                                cancelStatus = ((WO) woMbo).getTranslator().toExternalDefaultValue("WOSTATUS", "CAN", woMbo);
                                closeStatus = ((WO) woMbo).getTranslator().toExternalDefaultValue("WOSTATUS", "CLOSE", woMbo);

                                String currentStatus = woMbo.getString("STATUS"); //get the current status of the current MBO Status
                                scLog.debugNote(CLASSNAME, METHOD, " related wo currentStatus =  " + currentStatus);

                                // Orders already canceled or closed are left untouched whatever
                                // event arrived.
                                if ((!(currentStatus.equalsIgnoreCase(cancelStatus))) && (!(currentStatus.equalsIgnoreCase(closeStatus)))) {
                                    try {
                                        scLog.debugNote(CLASSNAME, METHOD, " current WO status not eq new status");
                                        scLog.debugNote(CLASSNAME, METHOD,
                                                " setting wonum = " + woMbo.getString("wonum") + " currentStatus = " + currentStatus +
                                                " to: " + closeStatus);

                                        // A failure on close, resolve or cancel goes to the outer
                                        // handler, which logs it and skips the save.
                                        if (status.equalsIgnoreCase("closed")) {
                                            // canChangeStatus runs first so a disallowed
                                            // transition throws before changeStatus is attempted.
                                            woMbo.canChangeStatus(closeStatus);
                                            // NOACCESSCHECK is the same access flag passed to
                                            // setValue elsewhere in these files.
                                            woMbo.changeStatus(closeStatus, null, closeStatus, MboConstants.NOACCESSCHECK);
                                        }
                                        // Resolved tickets map to the same CLOSE status as closed
                                        // service requests.
                                        if (status.equalsIgnoreCase("resolved")) {
                                            woMbo.canChangeStatus(closeStatus);
                                            woMbo.changeStatus(closeStatus, null, closeStatus, MboConstants.NOACCESSCHECK);
                                        }
                                        if (status.equalsIgnoreCase("canceled")) {
                                            woMbo.canChangeStatus(cancelStatus);
                                            woMbo.changeStatus(cancelStatus, null, cancelStatus, MboConstants.NOACCESSCHECK);
                                        }

                                        // Saving this set commits the change on its own, apart
                                        // from the event's already committed transaction.
                                        woSet.save();
                                        scLog.debugNote(CLASSNAME, METHOD, "new current status = " + woMbo.getString("STATUS"));

                                    }
                                    catch (MXException me) {
                                        // The failure is logged with the EventListenerDestroy
                                        // message and swallowed, so the loop goes on to the next
                                        // related record.
                                        MXException mxe = new MXApplicationException("system", "EventListenerDestroy");
                                        scLog.errorNote(CLASSNAME, METHOD, mxe.getDisplayMessage() + " " + me.getDisplayMessage());
                                    }
                                }

                            }

                            // Closes the lookup set before moving to the next index.
                            woSet.close();
                            i++;
                        }
                    }
                }
            }
        }

        catch (RemoteException re) {

            // A RemoteException anywhere in the walk ends processing of the remaining records; it
            // is logged and not rethrown.
            scLog.debugExit(CLASSNAME, "postCommitEventAction");
            logRemoteException(re);

        }
        scLog.debugExit(CLASSNAME, "postCommitEventAction");
    }

    /**
     * Builds an eventresponse REinREL application error around the exception only to get its
     * display message, and only when error logging is enabled.
     */
    private void logRemoteException(Exception re) {
        String METHOD = "logRemoteException";
        scLog.debugEntry(CLASSNAME, "logRemoteException");
        if (scLog.isErrorEnabled()) {
            MXException mxe = new MXApplicationException("eventresponse", "REinREL", re);
            scLog.errorNote(CLASSNAME, METHOD, mxe.getDisplayMessage());
        }
        scLog.debugExit(CLASSNAME, "logRemoteException");
    }

    /**
     * Does nothing if no instance exists; otherwise unregisters each event with its stored handle,
     * logging and continuing past failures, then clears the instance.
     */
    public static void destroy() {
        String METHOD = "destroy";
        if (singleton != null) {
            int numEvents = registrations.length;
            for (int i = 0; i < numEvents; i++) {
                try {
                    MXServer.getEventTopicTree().unregister(EVENTS[i], registrations[i]);
                }
                catch (MXException e) {
                    MXException mxe = new MXApplicationException("system", "EventListenerDestroy");
                    scLog.errorNote(CLASSNAME, METHOD, mxe.getDisplayMessage() + " " + e.getDisplayMessage());
                }
            }
            singleton = null;
        }
    }

    //returns true if the work order has a PMSCWOVSO record
    //or a generated PO of internal type SCAT
    private boolean checkSOGen(WO top) throws MXException, RemoteException {
        String METHOD = "checkSOGen";

        boolean generatedForSO = false;
        scLog.debugEntry(CLASSNAME, "checkSOGen", " Entry input wonum =" + top.getString("wonum"));

        // A PMSCWOVSO record is enough on its own; the purchase order check runs only when none
        // exists.
        MboSetRemote poLineSet = top.getMboSet("PMSCWOVSO");
        if (!poLineSet.isEmpty()) {
            generatedForSO = true;
        }
        if (!generatedForSO) {
            MboSetRemote poSet = top.getMboSet("WO_POGENERATED");
            if (!poSet.isEmpty()) {
                MboRemote po = poSet.getMbo(0);
                // Converts the stored PO type to its internal value so a synonym of SCAT still
                // matches; only the first generated PO is checked.
                String poty = ((Mbo) po).getTranslator().toInternalString("POTYPE", po.getString("potype"));
                if (poty.equalsIgnoreCase("SCAT")) {
                    generatedForSO = true;
                }
            }
        }

        if (generatedForSO) {
            scLog.debugNote(CLASSNAME, METHOD, " return is true");
        }
        else {
            scLog.debugNote(CLASSNAME, METHOD, " return is false");
        }
        scLog.debugExit(CLASSNAME, "checkSOGen");
        return generatedForSO;
    }

    /**
     * Returns the first record of the work order's parent set, or null when it has none, which the
     * caller treats as not generated for a service order.
     */
    private WO getParentWO(WO wo) throws MXException, RemoteException {
        WO parentWO = null;
        String METHOD = "getParentWO";
        scLog.debugEntry(CLASSNAME, "getParentWO");

        MboSetRemote parentSet = wo.getParents();
        if (!parentSet.isEmpty()) {

            parentWO = (WO) parentSet.getMbo(0);
        }

        scLog.debugExit(CLASSNAME, "getParentWO");
        return parentWO;
    }

}
