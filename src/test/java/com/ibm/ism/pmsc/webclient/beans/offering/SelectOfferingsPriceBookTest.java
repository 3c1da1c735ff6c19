package com.ibm.ism.pmsc.webclient.beans.offering;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The price book's offerings dialog: the offerings of the book's organisation's item set become its lines, once each. */
public class SelectOfferingsPriceBookTest
{
    @Test
    public void theOfferingsOfTheBooksItemSetBecomeItsLinesOnceEach() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add ORGANIZATION ORGID=PBSCORG ITEMSETID=PBSCSET");
        console.run("add PMSCOFFERING ITEMNUM=PBSCOFF1 ITEMSETID=PBSCSET DESCRIPTION=Mail");
        console.run("add PMSCOFFERING ITEMNUM=PBSCOFF2 ITEMSETID=PBSCSET DESCRIPTION=Phone");
        console.run("add PMSCOFFERING ITEMNUM=PBSCOFF3 ITEMSETID=PBSCOTH DESCRIPTION=Desk");
        console.run("add PLUSPPRICEBOOK PRICEBOOK=PBSC ORGID=PBSCORG TYPE=ITEM");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPPB");
        app.getAppBean().setUserWhere("pricebook = 'PBSC'");
        app.getAppBean().reset();
        app.addDataBean("main_item_table", new DataBean(), "PLUSPPBLINE");
        DataBean dialog = app.addDataBean("selectofferings", new PMSCSelectOfferingsPriceBookBean(), "PMSCOFFERING");
        assertEquals(2, dialog.getMboSet().count());

        WebClientRuntime.sendEvent(new WebClientEvent("execute", "selectofferings", null, session));
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "selectofferings", null, session));
        MboSetRemote lines = app.getAppBean().getMbo().getMboSet("PLUSPPBLINE");
        assertEquals(session.getMessages().toString(), 2, lines.count());
        MboRemote second = lines.getMbo(1);
        assertEquals("PBSCOFF2", second.getString("ITEMNUM"));
        assertEquals("PBSCSET", second.getString("ITEMSETID"));
    }
}
