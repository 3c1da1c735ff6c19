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

/** The offering's status dialog: the offering shown moves to the new status and counts the attributes of its specification table. */
public class OfferingChangeStatusTest
{
    @Test
    public void theOfferingShownMovesToTheNewStatus() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCOFFERING ITEMNUM=STAT1 ITEMSETID=SET1 DESCRIPTION=Tablet");
        console.run("add ITEMSPEC ITEMNUM=STAT1 ITEMSETID=SET1 ASSETATTRID=COLOR");
        console.run("add ITEMSPEC ITEMNUM=STAT1 ITEMSETID=SET1 ASSETATTRID=SIZE");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        app.setOnListTab(false);
        app.getAppBean().setUserWhere("itemnum = 'STAT1'");
        app.getAppBean().reset();
        app.addDataBean("specs", new DataBean(), "ITEMSPECCLASS");
        DataBean dialog = app.addDataBean("offstatus", new OfferingChangeStatusBean(), "ITEMCHANGESTATUS");
        assertEquals("rolled down by default", true, dialog.getMbo().getBoolean("ROLLDOWN"));
        // a move to no status is refused, and the offering keeps its own
        dialog.setValue("STATUS", "");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "offstatus", null, session));
        assertEquals("[system#null [PMSCOFFERING, STATUS]]", session.getMessages().toString());
        session.getMessages().clear();
        dialog.setValue("STATUS", "ACTIVE");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "offstatus", null, session));

        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'STAT1'");
        MboRemote offering = offerings.getMbo(0);
        assertEquals("ACTIVE", offering.getString("STATUS"));
        assertEquals(2, offering.getInt("NUMOFATTRS"));
        try
        {
            ((psdi.mbo.StatefulMboRemote) offering).changeStatus("NOTASTATUS", null, null);
            org.junit.Assert.fail("a status that is no value of the status domain is refused");
        }
        catch (psdi.util.MXException e)
        {
            assertEquals("system#notvalid", e.getErrorGroup() + "#" + e.getErrorKey());
        }
    }
    /** an offering of a dialog of its own (CUSTOM) activated through the dialog: its dialog, not on the stand-in's screens, is passed by */
    @Test
    public void anOfferingOfItsOwnDialogIsActivated() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PMSCOFFERING ITEMNUM=STAT2 ITEMSETID=SET1 DESCRIPTION=Phone PRESENTATIONTYPE=CUSTOM PRESENTATIONXML=phonedlg");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMSCOFFERING");
        app.setOnListTab(false);
        app.getAppBean().setUserWhere("itemnum = 'STAT2'");
        app.getAppBean().reset();
        assertEquals("CUSTOM", app.getAppBean().getMbo().getString("PRESENTATIONTYPE"));
        DataBean dialog = app.addDataBean("offstatus2", new OfferingChangeStatusBean(), "ITEMCHANGESTATUS");
        dialog.setValue("STATUS", "ACTIVE");
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "offstatus2", null, session));
        assertEquals("[]", session.getMessages().toString());
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'STAT2'");
        assertEquals("ACTIVE", offerings.getMbo(0).getString("STATUS"));
    }

    /** a custom offering's dialog, of the application's presentation (MAXPRESENTATION), is checked as the offering goes ACTIVE:
     * a custom object that the dialog shows as a table but is no table data is named in a warning; all go ACTIVE */
    @Test
    public void aCustomOfferingsDialogIsCheckedAsItGoesActive() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add MAXPRESENTATION APP=PMSCOFFERING \"PRESENTATION=<presentation id='pmscoffering'><dialog id='cdtable'>"
                + "<table id='t1' relationship='PMSCCOMPLEXITEM'/></dialog><dialog id='cdsection'><section id='s1' relationship='PMSCCOMPLEXITEM'/>"
                + "</dialog></presentation>\"");
        String[][] offerings = {{"CDT1", "cdtable", "0", "[pmscoffering#TableDataMismatch1 [PMSCCOMPLEXITEM, CDT1]]"}, {"CDT2", "cdtable", "1", "[]"},
            {"CDT3", "cdsection", "0", "[]"}};
        for (String[] o : offerings)
        {
            console.run("add PMSCOFFERING ITEMNUM=" + o[0] + " ITEMSETID=SET1 PRESENTATIONTYPE=CUSTOM PRESENTATIONXML=" + o[1]);
            bytes.reset();
            console.run("list PMSCOFFERING itemnum = '" + o[0] + "'");
            String id = bytes.toString().replaceAll("(?s) .*", "");
            console.run("add PMSCOFFERING " + id + " PMSCCUSTOMMBOS RELATIONSHIP=PMSCCOMPLEXITEM TABLEDATA=" + o[2]);
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            AppInstance app = session.openApp("PMSCOFFERING");
            app.setOnListTab(false);
            app.getAppBean().setUserWhere("itemnum = '" + o[0] + "'");
            app.getAppBean().reset();
            app.addDataBean("cdstatus", new OfferingChangeStatusBean(), "ITEMCHANGESTATUS").setValue("STATUS", "ACTIVE");
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "cdstatus", null, session));
            assertEquals(o[0], o[3], session.getMessages().toString());
            MboSetRemote shown = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
            shown.setWhere("itemnum = '" + o[0] + "'");
            assertEquals("ACTIVE", shown.getMbo(0).getString("STATUS"));
        }
    }
}
