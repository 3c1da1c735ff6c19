package com.ibm.ism.rba.webclient.beans.wflaunch;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.rba.app.wfprocess.RBAWFProcess;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WorkFlowServiceRemote;

/** Launching a runbook process on demand: once confirmed, a new record of its object gets its classification and the process runs on it. */
public class RBAWFLaunchResultsBeanTest
{
    @Test
    public void aConfirmedLaunchStartsTheProcessOnANewRecord() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBALCLS CLASSIFICATIONID=RBALCLS");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBALCLS OBJECTNAME=PMCOMSR"); // a classification of requests
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote process = processes.add();
        process.setValue("PROCESSNAME", "RBALAUNCH");
        process.setValue("OBJECTNAME", "PMCOMSR");
        process.setValue("OBJCLASSID", "RBALCLS");
        process.setValue("ACTIVE", true);
        processes.save();

        System.setProperty("rba.lod.objects", "PMCOMSR");
        try
        {
            ((RBAWFProcess) process).setLOD();
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            AppInstance app = session.openApp("RBAWFLAUNCH");
            app.getAppBean().setUserWhere("processname = 'RBALAUNCH'");
            app.getAppBean().reset();
            app.addDataBean("launchlist", new RBAWFLaunchResultsBean(), null);
            WebClientEvent launch = new WebClientEvent("LAUNCH", "launchlist", null, session);
            launch.setRow(0);
            WebClientRuntime.sendEvent(launch);
            assertEquals("[rba#ConfirmWorkflowLaunch]", session.getMessages().toString());
            launch.setMessageReturn(8); // the user's yes
            WebClientRuntime.sendEvent(launch);
            assertEquals("[rba#ConfirmWorkflowLaunch]", session.getMessages().toString());

            System.setProperty("rba.lod.objects", "SR");
            WebClientRuntime.sendEvent(launch);
            assertEquals("[rba#ConfirmWorkflowLaunch, rba#ObjectNotSupported]", session.getMessages().toString());
        }
        finally
        {
            System.clearProperty("rba.lod.objects");
        }
        MboSetRemote requests = MXServer.getMXServer().getMboSet("PMCOMSR", null);
        requests.setWhere("classstructureid = 'RBALCLS'");
        assertEquals(1, requests.count());
        WorkFlowServiceRemote workflow = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        assertEquals("RBALAUNCH", workflow.getActiveInstances(requests.getMbo(0)).getMbo(0).getString("PROCESSNAME"));
    }
}
