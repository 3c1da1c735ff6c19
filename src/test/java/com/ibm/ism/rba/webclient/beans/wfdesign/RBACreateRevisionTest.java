package com.ibm.ism.rba.webclient.beans.wfdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The runbook designer's create revision: the process shown gets its next revision, not active, with its nodes, saved by the save button. */
public class RBACreateRevisionTest
{
    @Test
    public void theProcessShownGetsItsNextRevisionWithItsNodes() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("RBAWFDESIGN");
        console.run("add WFPROCESS PROCESSNAME=RBAREV1 OBJECTNAME=SR");
        MboSetRemote processes = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        processes.setWhere("processname = 'RBAREV1'");
        console.run("add WFPROCESS " + processes.getMbo(0).getUniqueIDValue() + " NODES NODEID=1 NODETYPE=START TITLE=begin");
        app.getAppBean().setUserWhere("processname = 'RBAREV1'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("CREATEREV", app.getId(), null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        assertFalse(session.getMessages().toString(), session.getMessages().toString().contains("system#event"));

        processes.setWhere("processname = 'RBAREV1' and processrev = 2");
        processes.reset();
        assertEquals(false, processes.getMbo(0).getBoolean("ACTIVE"));
        assertEquals("1 begin", processes.getMbo(0).getMboSet("NODES").count() + " " + processes.getMbo(0).getMboSet("NODES").getMbo(0).getString("TITLE"));
    }
}
