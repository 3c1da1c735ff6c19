/*
 * Checks when the bills screen's line table opens the line status dialog, by sending web client
 * events straight to a session and reading its messages and page. The first test builds a batch
 * with one line and a usage row naming it, opens the dialog while the batch is open, then cancels
 * the batch and expects refusals. The second test types events through a Console over two batches,
 * to show that the lines table starts on its first row each time a batch is shown.
 */
package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The bills application's line table opens a stored, unchanged line's status dialog while its batch is in progress, not once the batch is cancelled, which lets go of the usage billed in it. */
public class PlusPLineTableBeanTest
{
    @Test
    public void aLineStatusMovesOnlyInAnOpenBatch() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=AGRLST ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBLST");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRLST");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        // One stored line, left unchanged until the last step of the test.
        batch.getMboSet("PLUSPBILLBATCH_BILLLINE").add().setValue("linenum", 1);
        batches.save();
        MboSetRemote usages = MXServer.getMXServer().getMboSet("PLUSPACTUALUSAGE", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote usage = usages.add();
        usage.setValue("orgid", "EAGLE", 11L);
        // The usage row names the batch, so the later query can show whether the cancel let go of
        // it.
        usage.setValue("billbatch", "BBLST", 11L);
        usages.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPBILL");
        app.getAppBean().setUserWhere("billbatchnum = 'BBLST'");
        app.getAppBean().reset();
        DataBean lines = app.getDataBean("lines"); // the table the registry places
        WebClientRuntime.sendEvent(new WebClientEvent("LINESTATUS", "lines", null, session));
        // An open batch with a stored, unchanged line gives no message and makes the dialog the
        // current page.
        assertTrue(session.getMessages().toString(), session.getMessages().isEmpty());
        assertEquals("the line's status dialog", "LINESTATUS", app.getCurrentPageId());
        // Closes the dialog so the next LINESTATUS is sent from the app, not from inside the
        // dialog.
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getId(), null, session));

        ((StatefulMboRemote) app.getAppBean().getMbo()).changeStatus("CANCEL", null, "dropped", 0L);
        WebClientRuntime.sendEvent(new WebClientEvent("LINESTATUS", "lines", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("cantChangeLineStatus"));

        // the cancelled batch lets go of the usage billed in it
        app.getAppBean().save();
        // The save above stores the cancel; the fresh query then finds no usage still naming
        // BBLST.
        usages.setWhere("billbatch = 'BBLST'");
        usages.reset();
        assertTrue(usages.isEmpty());

        // An unsaved change to the line gives a different refusal key, cantChangeStatus.
        lines.getMbo().setValue("description", "changed");
        // Clearing first means the next check reads only this event's messages.
        session.getMessages().clear();
        WebClientRuntime.sendEvent(new WebClientEvent("LINESTATUS", "lines", null, session));
        assertTrue(session.getMessages().toString(), session.getMessages().toString().contains("cantChangeStatus"));
    }

    /** typed into the start: a batch newly shown opens its lines on their first row, where a value typed in them lands and from
     *  which the next row is moved to, whichever row the lines of the batch shown before were moved to (two batches) */
    @Test
    public void aBatchNewlyShownOpensItsLinesOnTheirFirstRow() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        for (String b : new String[] {"1", "2"})
        {
            c.run("add PLUSPAGREEMENT AGREEMENT=AGRROW" + b + " ORGID=eagle CUSTOMER=crow" + b);
            // Resetting before the batch add leaves only that add's output for the id capture.
            out.reset();
            c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBROW" + b + " ORGID=eagle CUSTOMER=crow" + b + " REVISIONNUM=0 AGREEMENT=AGRROW" + b + " BILLENDDATE=2026-01-31");
            String batch = out.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
            c.run("add PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=north");
            c.run("add PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=2 SITEID=north");
        }
        // BBROW1's lines are moved down before BBROW2 is shown, yet BBROW2's first setvalue must
        // land on its row 1. The second pass on BBROW1 moves down and then back with prevrow,
        // filling both rows in the other order.
        for (String typed : new String[] {" filterrows BILLBATCHNUM=BBROW1", ":lines nextrow", ":lines nextrow",
            " filterrows BILLBATCHNUM=BBROW2", ":lines setvalue DESCRIPTION=first", ":lines nextrow", ":lines setvalue DESCRIPTION=second", " SAVE",
            " filterrows BILLBATCHNUM=BBROW1", ":lines nextrow", ":lines setvalue DESCRIPTION=second", ":lines prevrow", ":lines setvalue DESCRIPTION=first", " SAVE"})
            c.run("event PLUSPBILL" + typed);
        // Reads the stored lines straight from the server, with no user, after both SAVE events.
        MboSetRemote typed = MXServer.getMXServer().getMboSet("PLUSPBILLLINE", null);
        typed.setWhere("billbatchnum like 'BBROW%' and description is not null");
        typed.setOrderBy("billbatchnum, linenum");
        String lines = "";
        for (int i = 0; typed.getMbo(i) != null; i++)
            lines += typed.getMbo(i).getString("BILLBATCHNUM") + " " + typed.getMbo(i).getString("LINENUM") + " " + typed.getMbo(i).getString("DESCRIPTION") + ", ";
        // Four rows, each with the description meant for it, show that every setvalue landed on
        // the intended row.
        assertEquals(out.toString(), "BBROW1 1 first, BBROW1 2 second, BBROW2 1 first, BBROW2 2 second, ", lines);
    }
}
