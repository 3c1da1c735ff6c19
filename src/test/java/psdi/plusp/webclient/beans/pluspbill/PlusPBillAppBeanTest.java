/*
 * Five tests on the bills application's line approval, line status dialog, deletes, and batch
 * totals. Batches and lines are seeded either through the object API or with Console "add"
 * commands. In the second case the new ids are parsed from the console output and passed to later
 * commands. Actions go through a SessionContext with WebClientRuntime events, or through Console
 * event lines. Results are read back by querying the saved line, history and batch tables, or by
 * listing them through the console.
 */
package psdi.plusp.webclient.beans.pluspbill;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The bills application's approve action: the lines waiting for approval are approved, a held line stays held. */
public class PlusPBillAppBeanTest
{
    @Test
    public void approvingABatchApprovesOnlyItsWaitingLines() throws Exception
    {
        // The batch below refers to this agreement, so it must exist before the batch is saved.
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add PLUSPAGREEMENT AGREEMENT=AGRAPP ORGID=eagle CUSTOMER=c1");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote batch = batches.add();
        batch.setValue("billbatchnum", "BBAPP");
        batch.setValue("orgid", "EAGLE");
        batch.setValue("customer", "C1");
        batch.setValue("revisionnum", 0);
        batch.setValue("agreement", "AGRAPP");
        batch.setValue("billenddate", MXServer.getMXServer().getDate());
        // Lines added through the batch's relationship are saved together with the batch by
        // batches.save below.
        MboSetRemote lines = batch.getMboSet("PLUSPBILLBATCH_BILLLINE");
        lines.add().setValue("linenum", 1);
        lines.add().setValue("linenum", 2);
        ((StatefulMboRemote) lines.getMbo(1)).changeStatus("HOLD", null, "wait", 0L);
        batches.save();

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PLUSPBILL");
        app.getAppBean().setUserWhere("billbatchnum = 'BBAPP'");
        app.getAppBean().reset();
        // APPROVELINES is sent to the application's id, so the application bean acts on the
        // current batch, BBAPP.
        WebClientRuntime.sendEvent(new WebClientEvent("APPROVELINES", app.getId(), null, session));

        MboSetRemote saved = MXServer.getMXServer().getMboSet("PLUSPBILLLINE", null);
        saved.setWhere("billbatchnum = 'BBAPP'");
        saved.setOrderBy("linenum");
        assertEquals("APPROVED", saved.getMbo(0).getString("status"));
        assertEquals("HOLD", saved.getMbo(1).getString("status"));
    }

    /** typed into the start: a line held or disputed in its status dialog shows so in the lines table, and the approve action
     *  that follows, with no save between, leaves it */
    @Test
    public void aLineHeldInItsDialogStaysHeldByTheNextApproval() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=AGRHLD ORGID=eagle CUSTOMER=chld");
        // After this reset the buffer holds only the batch's add line.
        out.reset();
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBHLD ORGID=eagle CUSTOMER=chld REVISIONNUM=0 AGREEMENT=AGRHLD BILLENDDATE=2026-01-31");
        // Removing every non-digit leaves the batch id, because the reset left just one printed
        // line.
        String batch = out.toString().replaceAll("\\D", "");
        for (int line = 1; line <= 4; line++)
            c.run("add PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE LINENUM=" + line + " SITEID=north");
        c.run("event PLUSPBILL filterrows BILLBATCHNUM=BBHLD");
        // The first row gets DISPUTE in the dialog; after nextrow, the second gets HOLD.
        for (String status : new String[] {"DISPUTE", "HOLD"})
        {
            for (String typed : new String[] {":lines LINESTATUS", ":LINESTATUS setvalue STATUS=" + status, ":LINESTATUS execute", " dialogclose"})
                c.run("event PLUSPBILL" + typed);
            c.run("event PLUSPBILL:lines nextrow");
        }
        out.reset();
        // rows prints the table's rows as they stand in the screen, unsaved, and the pattern keeps
        // each row's STATUS value.
        c.run("rows PLUSPBILL:lines");
        assertEquals(out.toString(), "DISPUTE HOLD WAPPR WAPPR", out.toString().replaceAll("(?s)[^\\n]*?STATUS=(\\w+)[^\\n]*\\n?", "$1 ").trim());
        // Approval runs before any save: the two waiting lines become APPROVED and the two the
        // dialog changed keep their status.
        c.run("event PLUSPBILL APPROVELINES");
        c.run("event PLUSPBILL SAVE");
        out.reset();
        c.run("list PLUSPBILLLINE billbatchnum = 'BBHLD'");
        assertEquals(out.toString(), "DISPUTE HOLD APPROVED APPROVED", out.toString().replaceAll("(?s)[^\\n]*?STATUS=(\\w+)[^\\n]*\\n?", "$1 ").trim());
    }

    /** typed into the start: a batch deleted on its screen or by the start takes its lines and status history, and each line its
     *  own (held) and its transaction rows, so a new batch of its number has none */
    @Test
    public void aBatchDeletedTakesItsLinesAndHistory() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // BBDL1 gets two lines and moves to PREBILL, to be deleted on screen. BBDL2 gets one line
        // and is deleted right away with the console's delete. Each line is held and given one
        // transaction row.
        for (String batch : new String[] {"BBDL1", "BBDL2"})
        {
            c.run("add PLUSPAGREEMENT AGREEMENT=AG" + batch + " ORGID=eagle CUSTOMER=cdel");
            out.reset();
            c.run("add PLUSPBILLBATCH BILLBATCHNUM=" + batch + " ORGID=eagle CUSTOMER=cdel REVISIONNUM=0 AGREEMENT=AG" + batch + " BILLENDDATE=2026-01-31");
            String id = out.toString().replaceAll("\\D", "");
            for (int line = 1; line <= (batch.equals("BBDL1") ? 2 : 1); line++)
            {
                out.reset();
                c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE LINENUM=" + line + " SITEID=north");
                // The add prints "added PLUSPBILLLINE" followed by the id and more text. The
                // pattern keeps only that id for the status and add commands.
                String lineId = out.toString().replaceAll("added PLUSPBILLLINE (\\d+) .*\\s*", "$1");
                c.run("status PLUSPBILLLINE " + lineId + " HOLD");
                c.run("add PLUSPBILLLINE " + lineId + " PLUSPBILLLINETR OWNERTABLE=LABTRANS OWNERID=4" + line);
            }
            c.run(batch.equals("BBDL1") ? "status PLUSPBILLBATCH " + id + " PREBILL" : "delete PLUSPBILLBATCH " + id);
        }
        c.run("event PLUSPBILL filterrows BILLBATCHNUM=BBDL1");
        // The batch is deleted on the screen and then saved; that save is what must remove its
        // dependent rows.
        c.run("event PLUSPBILL DELETE");
        c.run("event PLUSPBILL SAVE");
        // A new batch with the same number BBDL1 must not pick up any of the old batch's rows in
        // the lists below.
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBDL1 ORGID=eagle CUSTOMER=cdel REVISIONNUM=0 AGREEMENT=AGBBDL1 BILLENDDATE=2026-01-31");
        out.reset();
        c.run("list PLUSPBILLLINE billbatchnum like 'BBDL%'");
        c.run("list PLUSPBATCHSTHIST billbatchnum like 'BBDL%'");
        c.run("list PLUSPLINESTHIST billbatchnum like 'BBDL%'");
        c.run("list PLUSPBILLLINETR billbatchnum like 'BBDL%'");
        // All four lists must print nothing: no lines, batch history, line history or transaction
        // rows are left for either batch.
        assertEquals("", out.toString().trim());
    }

    /** a line deleted and restored on the bills screen before the save keeps its status history and transaction
     *  rows; the other line, deleted, takes its own */
    @Test
    public void aLineDeletedAndRestoredBeforeTheSaveKeepsItsRows() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=AGBBUD ORGID=eagle CUSTOMER=cud");
        out.reset();
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBUD ORGID=eagle CUSTOMER=cud REVISIONNUM=0 AGREEMENT=AGBBUD BILLENDDATE=2026-01-31");
        // The buffer holds only the batch's add line, so its digits are the batch id.
        String id = out.toString().replaceAll("\\D", "");
        for (int line = 1; line <= 2; line++)
        {
            out.reset();
            c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE LINENUM=" + line + " SITEID=north");
            String lineId = out.toString().replaceAll("added PLUSPBILLLINE (\\d+) .*\\s*", "$1");
            c.run("status PLUSPBILLLINE " + lineId + " HOLD");
            c.run("add PLUSPBILLLINE " + lineId + " PLUSPBILLLINETR OWNERTABLE=LABTRANS OWNERID=5" + line);
        }
        c.run("event PLUSPBILL filterrows BILLBATCHNUM=BBUD");
        c.run("event PLUSPBILL:lines toggledeleterow");
        c.run("event PLUSPBILL:lines toggledeleterow");
        c.run("event PLUSPBILL:lines nextrow");
        c.run("event PLUSPBILL:lines toggledeleterow");
        c.run("event PLUSPBILL SAVE");
        out.reset();
        c.run("list PLUSPLINESTHIST billbatchnum = 'BBUD'");
        c.run("list PLUSPBILLLINETR billbatchnum = 'BBUD'");
        assertEquals(out.toString(), "LINENUM=1 LINENUM=1 ", out.toString().replaceAll("[^\\n]*(LINENUM=\\d)[^\\n]*\\n?", "$1 "));
    }

    /** a line put on hold from the bills screen's line status dialog takes its amounts out of its batch's totals */
    @Test
    public void aLineHeldLeavesItsBatchsTotals() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=AGBBHD ORGID=eagle CUSTOMER=chd");
        out.reset();
        // The batch totals start as the sum of the two lines added next: 7 + 100 pretax and 1 + 10
        // tax.
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBHD ORGID=eagle CUSTOMER=chd REVISIONNUM=0 AGREEMENT=AGBBHD BILLENDDATE=2026-01-31 PRETAXTOTAL=107 TOTALTAX=11");
        String id = out.toString().replaceAll("\\D", "");
        c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=north BILLEDPRICE=7 TOTALTRANSTAX=1");
        c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE LINENUM=2 SITEID=north BILLEDPRICE=100 TOTALTRANSTAX=10");
        for (String event : new String[] {"PLUSPBILL filterrows BILLBATCHNUM=BBHD", "PLUSPBILL:lines nextrow", "PLUSPBILL:lines LINESTATUS",
            "PLUSPBILL:LINESTATUS setvalue STATUS=HOLD", "PLUSPBILL:LINESTATUS execute", "PLUSPBILL:LINESTATUS dialogclose", "PLUSPBILL SAVE"})
            c.run("event " + event);
        out.reset();
        c.run("list PLUSPBILLBATCH billbatchnum = 'BBHD'");
        assertEquals(out.toString(), "PRETAXTOTAL=7.00 TOTALTAX=1.00 BATCHTOTAL=8.00", out.toString().replaceAll("(?s).*(PRETAXTOTAL=\\S+ +TOTALTAX=\\S+ +BATCHTOTAL=\\S+).*", "$1").replaceAll(" +", " ").trim());
    }
}
