package com.ibm.ism.pmsc.webclient.beans.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A cart line's work log: the lines table's request gets a new work log, which the work log dialog saves. */
public class RequestWorkLogTest
{
    @Test
    public void aCartLinesRequestGetsAWorkLogSavedByTheDialog() throws Exception
    {
        Console console = new Console("logger", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=LOGGER");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("logger"));
        AppInstance app = session.openApp("SRMSSSHOPCART");
        String cart = app.getAppBean().getMbo().getString("PMSCCRNUM");
        console.run("add SR PMSCCRID=" + cart + " DESCRIPTION=logged");
        app.getAppBean().reset();
        DataBean lines = app.addDataBean("pmscreqlines_table", new DataBean(), "SR");
        String ticket = lines.getMbo(0).getString("TICKETID");
        app.addDataBean("srworklog", new PmScSRWorkLogBean(), null);
        WebClientRuntime.sendEvent(new WebClientEvent("servicelog", "srworklog", null, session));

        DataBean dialog = app.addDataBean("servicelog", new ServiceLogBean(), null);
        assertEquals(1, dialog.getMboSet().count());
        dialog.setValue("DESCRIPTION", "called the user");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "servicelog", null, session));
        MboSetRemote logs = MXServer.getMXServer().getMboSet("WORKLOG", null);
        logs.setWhere("recordkey = '" + ticket + "'");
        assertEquals(1, logs.count());
        assertEquals("called the user", logs.getMbo(0).getString("DESCRIPTION"));
    }
}
