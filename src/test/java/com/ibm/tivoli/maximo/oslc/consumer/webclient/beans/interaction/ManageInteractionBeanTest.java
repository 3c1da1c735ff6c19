package com.ibm.tivoli.maximo.oslc.consumer.webclient.beans.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** A provider's interaction is deleted only once the user has said yes. */
public class ManageInteractionBeanTest
{
    @Test
    public void anInteractionIsDeletedOnceConfirmed() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add OSLCPROVIDER PROVIDERNAME=OSLCDEL1");
        c.run("add OSLCINTERACTION PROVIDERNAME=OSLCDEL1 APPNAME=PMCHANGE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("OSLCPROVIDER");
        app.getAppBean().setAppWhere("providername = 'OSLCDEL1'");
        app.getAppBean().reset();
        app.addDataBean("interactions", new ManageInteractionBean(), "OSLCINTERACTION");
        MboSetRemote kept = MXServer.getMXServer().getMboSet("OSLCINTERACTION", null);
        kept.setWhere("providername = 'OSLCDEL1'");

        WebClientEvent delete = new WebClientEvent("instantdelete", "interactions", null, session);
        delete.setMessageReturn(-1);
        session.handleEvent(delete);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("deletecontinue"));
        kept.reset();
        assertEquals(1, kept.count());

        WebClientEvent yes = new WebClientEvent("instantdelete", "interactions", null, session);
        yes.setMessageReturn(8);
        session.handleEvent(yes);
        kept.reset();
        assertEquals(0, kept.count());
    }
}
