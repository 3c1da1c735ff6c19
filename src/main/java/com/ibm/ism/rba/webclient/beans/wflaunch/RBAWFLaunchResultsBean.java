/*
 * Lists workflow processes and launches the one picked on a results row. LAUNCH asks for
 * confirmation unless the row goes to the instance, then checks that the process is active and
 * that its object supports launch on demand. launchWorkflow builds, validates and saves a new
 * record of that object. It then either queues an app change that routes the workflow or starts
 * the workflow director in place. queryAllRecs limits the list to active, enabled,
 * launch-on-demand rows.
 */
package com.ibm.ism.rba.webclient.beans.wflaunch;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

public class RBAWFLaunchResultsBean extends ResultsBean {
    /**
     * Launches the selected record from the set of instantiatable WFProcesses.
     * 
     * @return 1
     **/
    public int LAUNCH() throws MXException, RemoteException {
        WebClientEvent event = clientSession.getCurrentEvent();
        int row = getRowIndexFromEvent(event);
        MboSetRemote mSet = getMboSet();
        RBAWFProcess proc = (RBAWFProcess) mSet.getMbo(row);

        boolean launch = false;
        int msgRet = event.getMessageReturn();
        // A negative message return means no reply has come back yet. Rows without GOTOINSTANCE
        // show the confirmation box and return at once. The answer arrives as msgRet on a later
        // call.
        if (msgRet < 0) {
            if (!proc.getBoolean("GOTOINSTANCE")) {
                clientSession.showMessageBox(event, "rba", "ConfirmWorkflowLaunch", null);
                return 1;
            } else {
                launch = true;
            }
        }

        // 8 is the "yes" reply to the confirmation message box
        if (msgRet == 8 || launch) {
            // This point is reached only after a "yes" or on the GOTOINSTANCE path. Any other
            // reply skips this block, so nothing is launched.
            if (!proc.getBoolean("ACTIVE")) {
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "rba", "WorkflowNotActive", null);
                return 1;
            }

            String objectName = proc.getString("OBJECTNAME");
            // A null object name is rejected before isLaunchOnDemandObject is called.
            if (objectName == null || !RBAWFProcess.isLaunchOnDemandObject(objectName)) {
                clientSession.showMessageBox(clientSession.getCurrentEvent(), "rba", "ObjectNotSupported", null);

                return 1;
            }

            launchWorkflow(proc, event);
        }
        return 1;
    }

    /**
     * Creates an instance of the object specified on the LAUNCHWORKFLOW record, and starts the defined workflow.
     * Optionally navigates to the workflow instance display screen.
     * 
     * @param proc
     *            The LAUNCHWORKFLOW record containing the object name, etc.
     * @param event
     *            The current event
     * @return 1
     **/
    public int launchWorkflow(RBAWFProcess proc, WebClientEvent event) throws MXException, RemoteException {
        String objectName = proc.getString("OBJECTNAME");

        MboSetRemote mboSet = MXServer.getMXServer().getMboSet(objectName, clientSession.getUserInfo());

        // A null result skips saving and launching, and only the set is closed.
        MboRemote testmbo = proc.createLaunchMbo(mboSet, objectName);

        if (testmbo != null) {
            try {
                testmbo.validate();
            } catch (MXException mxe) {
                clientSession.showMessageBox(mxe);
                // If validation fails, the new record is removed from its set and the set is
                // closed, so nothing unsaved is left behind.
                testmbo.getThisMboSet().deleteAndRemove(testmbo, 11L);
                mboSet.close();
                return 1;
            }
            WorkflowDirector director = clientSession.getWorkflowDirector();
            // Auto-init is suspended only around the save and restored in finally, even when the
            // save throws.
            director.preventAutoInit();
            try {
                testmbo.getThisMboSet().save(11L);
            } finally {
                director.allowAutoInit();
            }

            String processName = proc.getString("PROCESSNAME");
            // The unique ID is read after the save and identifies the record in both branches
            // below.
            long uniqueId = testmbo.getUniqueIDValue();

            if (proc.getBoolean("GOTOINSTANCE")) {
                String[] newApp = proc.getAppLink(objectName);
                // Only the first app link is used. With no link the record stays saved, but no
                // navigation is queued.
                if (newApp != null && newApp.length > 0) {
                    clientSession.queueEvent(new WebClientEvent("changeapp", newApp[0], newApp[0], null, "ROUTEWF", processName, uniqueId, clientSession));
                }
            } else {
                // Re-fetch the saved record before starting the workflow on it
                MboSetRemote testSet = MXServer.getMXServer().getMboSet(objectName, clientSession.getUserInfo());
                // The record is looked up again by its unique ID in a fresh set, and the workflow
                // is started on that copy.
                testmbo = testSet.getMboForUniqueId(uniqueId);

                director.setProcessName(processName);
                director.startInput(clientSession.getCurrentApp().getId(), testmbo, DirectorInput.workflow);
                getWorkflowDirections(director);
            }

        }

        mboSet.close();
        return 1;
    }

    /**
     * queries for all LAUNCHWORKFLOW records where ACTIVE = 1, ENABLED = 1, and LAUNCHONDEMAND = 1.
     **/
    @Override
    public void queryAllRecs() throws MXException, RemoteException {
        // The user where clause is replaced. QBE is then cleared before reset, so the list shows
        // only these rows.
        setUserWhere("active=1 and enabled=1 and launchondemand=1");
        resetQbe();
        reset();
    }
}
