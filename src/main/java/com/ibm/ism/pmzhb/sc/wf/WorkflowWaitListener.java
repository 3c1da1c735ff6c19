/*
 * Server event listener that resumes the waiting main workflow of a landscape work order once
 * another workflow instance on that work order stops being active. init creates the single
 * instance, and its constructor registers it for each name in EVENTS on the server event topic
 * tree. Among the callbacks, only postCommitEventAction acts. For an inactive instance owned by
 * the landscape work order table, it loads the work order and calls getActiveWfInstanceId to find
 * the active instance whose process is listed in WORKFLOWS. It then calls waitComplete on that
 * instance if it is at a stopping point. eventValidate accepts every event, and the other
 * callbacks only trace.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFInstanceSetRemote;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Listens for workflow instance updates. When a workflow instance of a landscape work order has finished,
 * the wait of the work order's main workflow instance is completed so that it can continue.
 */
public class WorkflowWaitListener implements EventListener {

    static final String IBM_COPYRIGHT = ""
            + "Licensed Materials - Property of IBM" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "5724-W78" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "(C) Copyright IBM Corp. 2010"
            + "\n" + "All Rights Reserved" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Set by the constructor and tested by init, so repeated init calls return the same listener
     * and registration happens only once.
     */
    private static WorkflowWaitListener singleton = null;

    /**
     * Event names to subscribe to; registrations is sized from this array and stores, at the same
     * index, the handle returned when each name is registered.
     */
    private static final String[] EVENTS = {"maximo.wfinstance.update"};  //$NON-NLS-1$
    private static int[] registrations = new int[EVENTS.length];

    private static final String LOGGER = "maximo.application.pmzhb";
    private static Class CLASS = WorkflowWaitListener.class;

    /**
     * Process names treated as the work order's main workflow; the first active instance whose
     * PROCESSNAME is in this list is the one resumed.
     */
    public static final String[] WORKFLOWS = {"PMZHBSIWWA", "PMZHBSIMOD", "PMZHBSPRSW", "PMZHBSPOSW"};

    /**
     * Returns the unique id of the first active instance on the given record whose process name is
     * in wfNames, in the order the workflow service lists them. If none matches, it throws an
     * application exception carrying the names and the record's WONUM instead of returning a
     * sentinel id.
     */
    public long getActiveWfInstanceId(String[] wfNames, MboRemote workorder) throws RemoteException, MXException {

        // The workflow service is looked up from the server by its registered name on every call.
        WorkFlowServiceRemote wfService =
                (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");

        // A set gives constant-time name tests and absorbs duplicate names in wfNames.
        Set<String> wfNameSet = new HashSet<String>(wfNames.length);
        for (int i = 0; i < wfNames.length; i++) {
            wfNameSet.add(wfNames[i]);
        }

        // get running instances
        WFInstanceSetRemote wfInstanceSet = wfService.getActiveInstances(workorder);

        WFInstanceRemote wfInstance = null;
        // The loop returns on the first match, so if two listed workflows are active at once, only
        // the first one seen is used.
        for (int i = 0; i < wfInstanceSet.count(); i++) {
            wfInstance = (WFInstanceRemote) wfInstanceSet.getMbo(i);

            // valid instance?
            if (wfNameSet.contains(wfInstance.getString("PROCESSNAME"))) {
                return wfInstance.getUniqueIDValue();
            }
        }

        // none of all possibly running workflows with the given name found
        throw new MXApplicationException("pmbcm", "woNoInstanceForWoAndWf", new Object[]{wfNames, workorder.getString("WONUM")});
    }


    /**
     * Private, so the listener is only built through init; the registration handles are kept in
     * the static array.
     */
    private WorkflowWaitListener() throws RemoteException, MXException {
        singleton = this;

        int numEvents = EVENTS.length;
        for (int i = 0; i < numEvents; i++) {
            // hook into event aspect of Maximo to be notified about these specific events
            registrations[i] = MXServer.getEventTopicTree().register(EVENTS[i], this);
        }
    }

    /**
     * Creates the listener on the first call and returns the existing one afterwards without
     * registering it again.
     */
    public static WorkflowWaitListener init() throws RemoteException, MXException {
        LogHelper.debugEntry(LOGGER, CLASS, "init", ""); //$NON-NLS-1$ //$NON-NLS-2$

        if (singleton == null)
            singleton = new WorkflowWaitListener();

        LogHelper.debugExit(LOGGER, CLASS, "init", ""); //$NON-NLS-1$ //$NON-NLS-2$

        return singleton;
    }

    /***************************************************************************
     * @see psdi.server.event.EventListener#eventValidate(psdi.server.event.EventMessage)
     **************************************************************************/
    public boolean eventValidate(EventMessage em) throws MXException {
        final String METHOD = "eventValidate";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null); //$NON-NLS-1$

        // return value
        boolean valid = true;

        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);

        // Every event passes validation; all filtering is done in postCommitEventAction.
        return valid;
    }

    /***************************************************************************
     * @see psdi.server.event.EventListener#preSaveEventAction(psdi.server.event.EventMessage)
     **************************************************************************/
    public void preSaveEventAction(EventMessage em) throws MXException {
        // Nothing is done before save, so the wake-up only happens after the instance change is
        // committed.
        final String METHOD = "preSaveEventAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null); //$NON-NLS-1$

        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    /***************************************************************************
     * @see psdi.server.event.EventListener#eventAction(psdi.server.event.EventMessage)
     **************************************************************************/
    public void eventAction(EventMessage em) throws MXException {

        // Left empty for the same reason; the work runs in postCommitEventAction.
        final String METHOD = "eventAction"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null); //$NON-NLS-1$

        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
    }

    /***************************************************************************
     * @see psdi.server.event.EventListener#postCommitEventAction(psdi.server.event.EventMessage)
     **************************************************************************/
    public void postCommitEventAction(EventMessage em) throws MXException {
        final String METHOD = "postCommitEventAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // The cast relies on the listener being registered only for workflow-instance update
        // events.
        WFInstanceRemote wfInstance = (WFInstanceRemote) em.getEventObject();

        // MXException and RemoteException from the reads below are logged and rethrown as one
        // application error. An MXException raised while finding or resuming the main instance is
        // caught by the inner handler and only logged.
        try {
            // only finished workflow instances are of interest
            if (wfInstance.getBoolean("ACTIVE"))
                return;

            // The owner id is the unique id used below to load the work order from its own set.
            long ownerid = wfInstance.getLong("OWNERID");
            String ownertable = wfInstance.getString("OWNERTABLE");
            String processname = wfInstance.getString("PROCESSNAME");

            // only landscape work orders are handled
            if (!ownertable.equals(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString()))
                return;

            // These notes are written only after both filters pass, so updates that are still
            // active or belong to other tables add no detail beyond the entry trace.
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Event " + em.getEventName() + " catched: " + em.toString()); //$NON-NLS-1$
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workorder Type " + ownertable); //$NON-NLS-1$
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workorder " + ownerid); //$NON-NLS-1$
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Process " + processname); //$NON-NLS-1$

            // A separate work order set is opened from the server; both the not-found branch and
            // the inner finally block close it.
            LandscapeWorkorderMboSetRemote woSet =
                    (LandscapeWorkorderMboSetRemote) MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), wfInstance);
            LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) woSet.getMboForUniqueId(ownerid);
            // If the owner record is not in this set, nothing is resumed and the event ends
            // quietly.
            if (wo == null) {
                woSet.close();
                return;
            }

            // Declared outside the try so that the finally block can close it only when it was
            // actually opened.
            WFInstanceSetRemote wfInstanceSet = null;
            try {
                // get the active workflow instance
                String[] wfNames = WORKFLOWS;
                // If no listed workflow is active on the work order, this throws; the inner catch
                // logs the message, and the event ends without resuming anything.
                long mainWfInstanceId = getActiveWfInstanceId(wfNames, wo);

                // The main instance is loaded by unique id from a fresh WFINSTANCE set rather than
                // taken from the service's active-instance set.
                wfInstanceSet =
                        (WFInstanceSetRemote) MboHelper.getMboSetFromMXServer("WFINSTANCE", wfInstance);

                WFInstanceRemote mainWfInstance = (WFInstanceRemote) wfInstanceSet.getMboForUniqueId(mainWfInstanceId);

                // is the instance at stopping point?
                if (mainWfInstance != null && mainWfInstance.atStoppingPoint()) {
                    // Only an instance waiting at a stopping point has its wait completed;
                    // otherwise, the finished instance's completion is not passed on and only
                    // warnings are logged.
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "complete wait for workflow instance " + mainWfInstanceId);

                    // complete wait so that workflow can continue
                    mainWfInstance.waitComplete();
                }
                else {
                    // Note: possible deadlock situation detected.
                    LogHelper.warnNote(LOGGER, CLASS, METHOD, "main workflow instance not at stopping point: " + mainWfInstanceId);
                    LogHelper.warnNote(LOGGER, CLASS, METHOD, "******************************************");
                    LogHelper.warnNote(LOGGER, CLASS, METHOD, "!! possible deadlock situation detected !!");
                    LogHelper.warnNote(LOGGER, CLASS, METHOD, "******************************************");
                }
            }
            catch (MXException e) {
                // Failure to find or resume the main instance is reduced to a warning, so it does
                // not fail the commit event.
                LogHelper.warnNote(LOGGER, CLASS, METHOD, e.getMessage());
            }
            finally {
                // Both sets are closed here whether resumption succeeded, was skipped or threw.
                if (wfInstanceSet != null)
                    wfInstanceSet.close();
                woSet.close();
            }

        }
        catch (MXException e) {
            // Errors from reading the event's instance or loading the work order surface as a
            // single application error with the cause attached.
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "failed: " + e.toString()); //$NON-NLS-1$
            throw new MXApplicationException("ctjzh", "CTJZH0009E_FAILED_WAKEUP", e);
        }
        catch (RemoteException e) {
            // Remote failures are wrapped in the same application error as the MXException case.
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "failed: " + e.toString()); //$NON-NLS-1$
            throw new MXApplicationException("ctjzh", "CTJZH0009E_FAILED_WAKEUP", e);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

}
