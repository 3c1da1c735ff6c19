/*
 * Tests the suspend, resume, cancel and abort dialogs of the landscape workorder application, each
 * allowed only from one workflow state. open saves a top workorder in the given WFINTSTATUS and
 * opens PMZHBWLSWA on it. send opens a dialog, clears messages, executes, returns the messages and
 * closes the dialog. A refusal names the state the dialog requires. The abort test also starts a
 * WODABORT workflow and checks that none stays active.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WorkFlowServiceRemote;

/** The workorder dialogs of a service instance: suspend, resume, cancel and abort its top landscape workorder, each only from its state; aborting stops its workflows. */
public class WorkOrderDialogsTest
{
    /**
     * Assigned by open; send builds its events on it.
     */
    private SessionContext session;

    /** the landscape workorders' application opened on a new top workorder in that workflow state */
    private AppInstance open(String wonum, String state) throws Exception
    {
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        // No service instance is passed; only the workflow state is set.
        LandscapeWorkorders.add(workorders, wonum, null, null, null).setValue("WFINTSTATUS", state);
        workorders.save();
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWLSWA");
        app.getAppBean().setUserWhere("wonum = '" + wonum + "'");
        app.getAppBean().reset();
        return app;
    }

    /** the dialog the registry places, opened by its event, and its OK */
    private String send(AppInstance app, String dialog) throws Exception
    {
        WebClientRuntime.sendEvent(new WebClientEvent(dialog, app.getId(), null, session));
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("execute", dialog, null, session));
        String shown = session.getMessages().toString();
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getId(), null, session));
        return shown;
    }

    @Test
    public void aStartedWorkorderIsSuspendedResumedAndCanceledOnlyWhenSuspended() throws Exception
    {
        AppInstance app = open("WOD1", "STARTED");
        DataBean wo = app.getAppBean();
        // From STARTED, cancel and resume are both refused, naming SUSPENDED as the state they
        // require.
        assertEquals("[ctjzh#CTJZH3410E [SUSPENDED]]", send(app, "cancel"));
        assertEquals("[ctjzh#CTJZH3410E [SUSPENDED]]", send(app, "resume"));
        assertEquals("[]", send(app, "suspend"));
        // suspend only requests the change, leaving SUSPENDREQ on the bean.
        assertEquals("SUSPENDREQ", wo.getString("WFINTSTATUS"));

        wo.setValue("WFINTSTATUS", "SUSPENDED"); // as the workflow leaves it
        send(app, "resume");
        // resume from SUSPENDED returns the bean to STARTED.
        assertEquals("STARTED", wo.getString("WFINTSTATUS"));
        wo.setValue("WFINTSTATUS", "SUSPENDED");
        send(app, "cancel");
        // Checked through a fresh set, so the cancel request must have been saved.
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        saved.setWhere("wonum = 'WOD1'");
        assertEquals("CANCELREQ", saved.getMbo(0).getString("WFINTSTATUS"));
    }

    @Test
    public void aWorkorderInPreparationIsAbortedToCompleteAndCancelRequested() throws Exception
    {
        AppInstance app = open("WOD2", "STARTED");
        // Refused from STARTED, naming INPREPARATION.
        assertEquals("[ctjzh#CTJZH3410E [INPREPARATION]]", send(app, "abort"));

        app.getAppBean().setValue("WFINTSTATUS", "INPREPARATION");
        // A status row waiting in READYCONTINUE, which the abort moves to STARTED.
        MboRemote status = app.getAppBean().getMbo().getMboSet("PMZHBWLSWOSTATUSREL").add();
        status.setValue("WONUM", "WOD2");
        status.setValue("SITEID", "S1");
        status.setValue("WFINTWAITSTATUS", "READYCONTINUE");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null); // the workflow running on it
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "WODABORT");
        process.setValue("OBJECTNAME", "PMZHBWLSWO");
        processes.save();
        WorkFlowServiceRemote workflows = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        // An active workflow instance on the workorder, which the abort must stop.
        workflows.initiateWorkflow("WODABORT", app.getAppBean().getMbo());
        assertEquals("[]", send(app, "abort"));
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        saved.setWhere("wonum = 'WOD2'");
        assertEquals("COMP", saved.getMbo(0).getString("STATUS"));
        assertEquals("CANCELED", saved.getMbo(0).getString("WFINTSTATUS")); // the cancel requested, made CANCELED by the status listener
        // The abort turns the status row's READYCONTINUE into STARTED.
        assertEquals("STARTED", saved.getMbo(0).getMboSet("PMZHBWLSWOSTATUSREL").getMbo(0).getString("WFINTWAITSTATUS"));
        // No workflow instance is left active on the workorder.
        assertEquals(0, workflows.getActiveInstances(saved.getMbo(0)).count());
    }
}
