/*
 * Tests move offerings to a new status through the status dialog, either by typing events into a
 * Console or by opening the application in a SessionContext and sending WebClientEvents through
 * WebClientRuntime. statusDialog is the shared path for the second style: it opens the application
 * on one offering's main tab, fires the status event and returns the dialog's bean. Each test
 * reads its results back through fresh MboSets from MXServer. Where console output matters, the
 * "sent" echo lines are stripped before comparing.
 */
package com.ibm.ism.pmsc.webclient.beans.offering;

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

/** The offering's status dialog (status, OfferingChangeStatusBean, 06-pmsc.reg): the offering shown moves to the new status and counts the
 *  attributes of its specification table. */
public class OfferingChangeStatusTest
{
    /** typed into the start on two offerings: a status of no item status refused, each moved by its own opening */
    @Test
    public void theOfferingShownMovesToTheNewStatus() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=STATCL CLASSIFICATIONID=STATCL");
        console.run("add PMSCOFFERING ITEMNUM=STAT1 ITEMSETID=SET1 DESCRIPTION=Tablet CLASSSTRUCTUREID=STATCL");
        console.run("add PMSCOFFERING ITEMNUM=STAT2 ITEMSETID=SET1 DESCRIPTION=Phone CLASSSTRUCTUREID=STATCL");
        // STAT1 gets two specification rows and STAT2 one, so after activation NUMOFATTRS tells
        // them apart as 2 and 1.
        console.run("add ITEMSPEC ITEMNUM=STAT1 ITEMSETID=SET1 ASSETATTRID=COLOR");
        console.run("add ITEMSPEC ITEMNUM=STAT1 ITEMSETID=SET1 ASSETATTRID=SIZE");
        console.run("add ITEMSPEC ITEMNUM=STAT2 ITEMSETID=SET1 ASSETATTRID=COLOR");
        // Filtering to STAT rows puts STAT1 first, and nextrow later moves to STAT2.
        console.run("event PMSCOFFERING filterrows ITEMNUM=STAT");
        out.reset();
        // Each entry is appended directly after "event PMSCOFFERING", so a leading space sends it
        // to the application and a leading colon to the dialog, for example "event
        // PMSCOFFERING:status execute".
        for (String line : new String[] {" status", ":status setvalue STATUS=NOPE", ":status setvalue STATUS=ACTIVE", ":status execute",
            ":status dialogclose", " nextrow", " status", ":status setvalue STATUS=ACTIVE", ":status execute"})
            console.run("event PMSCOFFERING" + line);
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        // The underscore matches exactly one character after STAT, and ordering by itemnum puts
        // STAT1 before STAT2.
        offerings.setWhere("itemnum like 'STAT_'");
        offerings.setOrderBy("itemnum");
        // Only the refusal of NOPE should remain once the "sent" lines are removed; then each
        // offering's status and count are appended, giving "ACTIVE 2 ACTIVE 1 ".
        StringBuilder moved = new StringBuilder(out.toString().replaceAll("(?m)^sent .*\n", ""));
        for (int i = 0; offerings.getMbo(i) != null; i++)
            moved.append(offerings.getMbo(i).getString("STATUS")).append(' ').append(offerings.getMbo(i).getInt("NUMOFATTRS")).append(' ');
        assertEquals("system#notvalid [NOPE, STATUS]\nACTIVE 2 ACTIVE 1 ", moved.toString());
    }

    /** typed into the start on the list tab: the offerings ticked move, the one not ticked stays */
    @Test
    public void theOfferingsTickedInTheListMove() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(out, true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=LSTCL CLASSIFICATIONID=LSTCL");
        for (String o : new String[] {"LST1", "LST2", "LST3"})
            console.run("add PMSCOFFERING ITEMSETID=SET1 CLASSSTRUCTUREID=LSTCL ITEMNUM=" + o);
        out.reset();
        // toggleselectrow ticks LST1, two nextrow moves reach LST3, which is ticked too, and LST2
        // is left unticked before the status dialog runs.
        for (String line : new String[] {" filterrows ITEMNUM=LST", ":results_showlist toggleselectrow", ":results_showlist nextrow",
            ":results_showlist nextrow", ":results_showlist toggleselectrow", " status", ":status setvalue STATUS=ACTIVE", ":status execute",
            ":status dialogclose"})
            console.run("event PMSCOFFERING" + line);
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum like 'LST_'");
        offerings.setOrderBy("itemnum");
        // \R matches any line break; after the "sent" lines are stripped, nothing else may remain,
        // since the expected string holds only statuses.
        StringBuilder moved = new StringBuilder(out.toString().replaceAll("(?m)^sent .*\\R", ""));
        for (int i = 0; offerings.getMbo(i) != null; i++)
            moved.append(offerings.getMbo(i).getString("STATUS")).append(' ');
        // LST2 keeps the status it was created with, PENDING, while the ticked offerings become
        // ACTIVE.
        assertEquals("ACTIVE PENDING ACTIVE ", moved.toString());
    }

    /** the dialog the registry places, opened by its event on the offering shown */
    private static DataBean statusDialog(SessionContext session, String itemnum) throws Exception
    {
        AppInstance app = session.openApp("PMSCOFFERING");
        // Leaving the list tab makes the status event act on the offering shown rather than on
        // ticked list rows.
        app.setOnListTab(false);
        app.getAppBean().setUserWhere("itemnum = '" + itemnum + "'");
        // reset reloads the application's set under the user where clause just set, so the named
        // offering is the one shown.
        app.getAppBean().reset();
        // The event is addressed to the application's id, and the dialog bean is then fetched by
        // its id "status".
        WebClientRuntime.sendEvent(new WebClientEvent("status", app.getId(), null, session));
        return app.getDataBean("status");
    }

    /** an offering of a dialog of its own (CUSTOM) activated through the dialog: its dialog, not on the stand-in's screens, is passed by */
    @Test
    public void anOfferingOfItsOwnDialogIsActivated() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=STATCCL CLASSIFICATIONID=STATCCL");
        console.run("add PMSCOFFERING ITEMNUM=STATC ITEMSETID=SET1 DESCRIPTION=Phone PRESENTATIONTYPE=CUSTOM PRESENTATIONXML=phonedlg CLASSSTRUCTUREID=STATCCL");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        DataBean dialog = statusDialog(session, "STATC");
        // The dialog's parent bean holds the offering being moved.
        assertEquals("CUSTOM", dialog.getParent().getMbo().getString("PRESENTATIONTYPE"));
        assertEquals("rolled down by default", true, dialog.getMbo().getBoolean("ROLLDOWN"));
        dialog.setValue("STATUS", "ACTIVE");
        // execute is addressed to the dialog id "status" within the same session.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "status", null, session));
        // An empty message list shows that the execute raised no warning or error for this
        // offering.
        assertEquals("[]", session.getMessages().toString());
        MboSetRemote offerings = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
        offerings.setWhere("itemnum = 'STATC'");
        assertEquals("ACTIVE", offerings.getMbo(0).getString("STATUS"));
    }

    /** a custom offering's dialog, of the application's presentation (MAXPRESENTATION), is checked as the offering goes ACTIVE:
     * a custom object that the dialog shows as a table but is no table data is named in a warning; all go ACTIVE */
    @Test
    public void aCustomOfferingsDialogIsCheckedAsItGoesActive() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // The quoted presentation holds two dialogs: cdtable shows PMSCCOMPLEXITEM as a table, and
        // cdsection shows it as a section.
        console.run("add MAXPRESENTATION APP=PMSCOFFERING \"PRESENTATION=<presentation id='pmscoffering'><dialog id='cdtable'>"
                + "<table id='t1' relationship='PMSCCOMPLEXITEM'/></dialog><dialog id='cdsection'><section id='s1' relationship='PMSCCOMPLEXITEM'/>"
                + "</dialog></presentation>\"");
        // Each row gives the itemnum, its dialog id, the TABLEDATA flag of its custom object and
        // the expected messages; only CDT1, a table dialog with TABLEDATA=0, expects the
        // TableDataMismatch1 warning naming the relationship and offering.
        String[][] offerings = {{"CDT1", "cdtable", "0", "[pmscoffering#TableDataMismatch1 [PMSCCOMPLEXITEM, CDT1]]"}, {"CDT2", "cdtable", "1", "[]"},
            {"CDT3", "cdsection", "0", "[]"}};
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CDTCL CLASSIFICATIONID=CDTCL");
        for (String[] o : offerings)
        {
            console.run("add PMSCOFFERING ITEMNUM=" + o[0] + " ITEMSETID=SET1 CLASSSTRUCTUREID=CDTCL PRESENTATIONTYPE=CUSTOM PRESENTATIONXML=" + o[1]);
            bytes.reset();
            console.run("list PMSCOFFERING itemnum = '" + o[0] + "'");
            // list prints the row starting with its id; (?s) lets the pattern run across lines, so
            // everything from the first space on is dropped, leaving the id for the child-row add.
            String id = bytes.toString().replaceAll("(?s) .*", "");
            console.run("add PMSCOFFERING " + id + " PMSCCUSTOMMBOS RELATIONSHIP=PMSCCOMPLEXITEM TABLEDATA=" + o[2]);
            // A new session for each offering means getMessages holds only that offering's
            // messages.
            SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
            statusDialog(session, o[0]).setValue("STATUS", "ACTIVE");
            WebClientRuntime.sendEvent(new WebClientEvent("execute", "status", null, session));
            assertEquals(o[0], o[3], session.getMessages().toString());
            MboSetRemote shown = MXServer.getMXServer().getMboSet("PMSCOFFERING", null);
            shown.setWhere("itemnum = '" + o[0] + "'");
            assertEquals("ACTIVE", shown.getMbo(0).getString("STATUS"));
        }
    }
}
