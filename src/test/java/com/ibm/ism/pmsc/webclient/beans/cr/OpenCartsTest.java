package com.ibm.ism.pmsc.webclient.beans.cr;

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

/** The user's open carts: submitted ones of the user and of those reporting to them, not drafts nor history, newest first. */
public class OpenCartsTest
{
    @Test
    public void theUsersOpenCartsAreListedWithoutDraftsAndHistory() throws Exception
    {
        Console console = new Console("opener", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=OPENER");
        console.run("add PMSCCR DESCRIPTION=opdraft");
        console.run("add PMSCCR DESCRIPTION=opnew STATUS=NEW");
        console.run("add PMSCCR DESCRIPTION=opprog STATUS=INPROG STATUSDATE=2099-01-01");
        console.run("add PMSCCR DESCRIPTION=ophistory STATUS=CLOSED HISTORYFLAG=1");
        console.run("add PERSON PERSONID=OPREPORT SUPERVISOR=OPENER");
        console.run("add PMSCCR DESCRIPTION=opreport STATUS=NEW REQUESTEDBY=OPREPORT REQUESTEDFOR=OPREPORT STATUSDATE=2098-01-01");
        console.run("add PERSON PERSONID=OPOTHER");
        console.run("add PMSCCR DESCRIPTION=opother STATUS=NEW REQUESTEDBY=OPOTHER REQUESTEDFOR=OPOTHER");
        AppInstance app = new SessionContext(MXServer.getMXServer().getUserInfo("opener")).openApp("PMSCCRCART");
        DataBean open = app.addDataBean("allopen", new AllOpenCRsBean(), null);
        MboSetRemote carts = open.getMboSet();
        assertEquals(3, carts.count());
        assertEquals("opprog", carts.getMbo(0).getString("DESCRIPTION"));
        assertEquals("opreport", carts.getMbo(1).getString("DESCRIPTION"));
        assertEquals("opnew", carts.getMbo(2).getString("DESCRIPTION"));
    }

    @Test
    public void aChangedCartIsOfferedForSavingBeforeTheListMovesOn() throws Exception
    {
        Console console = new Console("mover", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=MOVER");
        console.run("add PMSCCR DESCRIPTION=mvone STATUS=NEW");
        console.run("add PMSCCR DESCRIPTION=mvtwo STATUS=NEW");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("mover"));
        AppInstance app = session.openApp("PMSCCRCART");
        DataBean open = app.addDataBean("allopen", new AllOpenCRsBean(), null);
        open.setValue("DESCRIPTION", "mvchanged");
        WebClientRuntime.sendEvent(new WebClientEvent("NEXT", "allopen", null, session));
        assertEquals("[jspmessages#savecontinue]", session.getMessages().toString());
        WebClientEvent yes = new WebClientEvent("NEXT", "allopen", null, session);
        yes.setMessageReturn(8);
        WebClientRuntime.sendEvent(yes);
        assertEquals(1, open.getCurrentRow());
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMSCCR", null);
        saved.setWhere("description = 'mvchanged'");
        assertEquals(1, saved.count());
    }
}
