package com.ibm.ism.pmsc.webclient.beans.shoppingcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The user's draft carts: listed newest first; a cart is deleted with its requests once the user confirms. */
public class DraftCartsTest
{
    private static int count(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.count();
    }

    @Test
    public void theUsersDraftCartsAreListedAndOneIsDeletedWithItsRequestsOnceConfirmed() throws Exception
    {
        Console console = new Console("cartowner", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=CARTOWNER");
        console.run("add PMSCCR DESCRIPTION=older");
        console.run("add PMSCCR DESCRIPTION=newer STATUSDATE=2099-01-01");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("cartowner"));
        AppInstance app = session.openApp("PMSCCRCART");
        DataBean drafts = app.addDataBean("alldrafts", new PmScAllDraftCRsBean(), null);
        assertEquals(2, drafts.getMboSet().count());
        MboRemote newer = drafts.getMbo(0);
        assertEquals("newer", newer.getString("DESCRIPTION"));
        String cart = newer.getString("PMSCCRNUM");
        console.run("add SR PMSCCRID=" + cart + " DESCRIPTION=inthecart");

        WebClientEvent ask = new WebClientEvent("deleteCartandSRs", "alldrafts", null, null, null, 0, session);
        WebClientRuntime.sendEvent(ask);
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("pmscConfirmDeleteCR"));
        WebClientEvent yes = new WebClientEvent("deleteCartandSRs", "alldrafts", null, null, null, 0, session);
        yes.setMessageReturn(MXApplicationYesNoCancelException.YES);
        WebClientRuntime.sendEvent(yes);
        assertEquals(0, count("PMSCCR", "pmsccrnum = '" + cart + "'"));
        assertEquals(0, count("SR", "pmsccrid = '" + cart + "'"));
        assertEquals(1, count("PMSCCR", "requestedby = 'CARTOWNER'"));
    }

    /** viewcartforcurrentcr on a row of the draft carts opens the carts' application on that row's cart */
    @Test
    public void theCartOfTheRowChosenIsOpened() throws Exception
    {
        Console console = new Console("viewowner", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSON PERSONID=VIEWOWNER");
        console.run("add PMSCCR DESCRIPTION=first");
        console.run("add PMSCCR DESCRIPTION=second STATUSDATE=2099-01-01");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("viewowner"));
        AppInstance app = session.openApp("PMSCCRCART");
        PmScAllDraftCRsBean drafts = (PmScAllDraftCRsBean) app.addDataBean("alldrafts", new PmScAllDraftCRsBean(), null);
        for (int row = 0; row < 2; row++)
        {
            session.getEventQueue().clear();
            session.setCurrentEvent(new WebClientEvent("viewcartforcurrentcr", "alldrafts", null, null, null, row, session));
            drafts.viewcartforcurrentcr(); // as the host handles the row's link, whose changeapp it queues
            WebClientEvent changeapp = session.getEventQueue().get(0);
            assertEquals(drafts.getMbo(row).getString("DESCRIPTION"), "changeapp " + drafts.getMbo(row).getLong("PMSCCRID"),
                    changeapp.getType() + " " + changeapp.getRow());
        }
    }
}
