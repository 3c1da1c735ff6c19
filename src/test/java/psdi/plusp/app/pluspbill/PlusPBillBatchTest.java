/*
 * Exercises bill batches in two ways: direct changeStatus calls on Mbos, and Console commands and
 * events run against the PLUSPBILL screen and its dialogs. The tests follow a batch from
 * INPROGRESS through PREBILL, REVIEWED and BILLED, and check agreement validation on add and the
 * order lookup chosen by a line's class. They also check the included and minimum prices a line
 * takes from its work order, the status dialogs, and the price tab totals. The last two tests
 * cover transactions handed back to be billed when lines or batches are deleted. The helper
 * statusDialog builds a non-persistent status set on an owner and executes it, so the handler's
 * checks run exactly as they do on screen.
 */
package psdi.plusp.app.pluspbill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A bill batch through the start: prebilled, reviewed once no line waits for approval, billed, then closed; its and its lines' status
 *  dialogs move them as their handlers let them, and its prices total its lines' transactions. */
public class PlusPBillBatchTest
{
    @Test
    public void aBatchIsReviewedOnlyWithItsLinesDecidedAndBilledOnce() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrbb ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bb1 ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrbb BILLENDDATE=2026-01-31");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPBILLBATCH"));

        // The set is opened with the tester's user info, which is why reviewedby comes out as
        // TESTER.
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        batches.setWhere("billbatchnum = 'BB1'");
        PlusPBillBatchRemote batch = (PlusPBillBatchRemote) batches.getMbo(0);
        assertEquals("INPROGRESS", batch.getString("status"));
        // A line added through the relationship takes the batch's number and starts in WAPPR.
        PlusPBillLineRemote line = (PlusPBillLineRemote) batch.getMboSet("PLUSPBILLBATCH_BILLLINE").add();
        line.setValue("linenum", 1);
        assertEquals("BB1", line.getString("billbatchnum"));
        assertEquals("WAPPR", line.getString("status"));
        // PREBILL is allowed with a WAPPR line; REVIEWED is not, and the next call must throw.
        batch.changeStatus("PREBILL", null, "check", 0L);
        try
        {
            batch.changeStatus("REVIEWED", null, "too early", 0L);
            fail("a line waits for approval");
        }
        catch (MXException e)
        {
            assertEquals("preBillThereIsAtLeastOneLineWAPPR", e.getErrorKey());
        }
        // Approving the only line clears the way for REVIEWED.
        line.changeStatus("APPROVED", null, "ok", 0L);
        batch.changeStatus("REVIEWED", null, "reviewed", 0L);
        assertEquals("TESTER", batch.getString("reviewedby"));
        batch.changeStatus("BILLED", null, "sent", 0L);
        // The history set is only checked after the save, so the status changes have written
        // history rows.
        batches.save();
        assertFalse(batch.getMboSet("PLUSPBILLBATCH_BATCHSTHIST").isEmpty());
        bytes.reset();
        c.run("list PLUSPBILLBATCH billbatchnum = 'BB1'"); // a billed batch, read only, lists
        assertTrue(bytes.toString(), bytes.toString().contains("STATUS=BILLED"));
        try
        {
            // Once BILLED, a move back is refused with invalidstatuschange rather than allowed.
            batch.changeStatus("INPROGRESS", null, "again", 0L);
            fail("a billed batch stays billed");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
    }

    /** a batch's agreement is one of its revision, with its payment terms, and has no other open batch */
    @Test
    public void anAgreementTakesOneOpenBatch() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrone ORGID=eagle CUSTOMER=c1 PAYMENTTERMS=NET30");
        // The reset drops the agreement's output, so the regex below sees only the batch commands.
        bytes.reset();
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbone1 ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrone BILLENDDATE=2026-01-31");
        c.run("list PLUSPBILLBATCH billbatchnum = 'BBONE1'");
        // Same agreement while BBONE1 is still open, so this add is refused with agmtNotBillable.
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbone2 ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrone BILLENDDATE=2026-01-31");
        // An agreement that does not exist gives the generic notvalid error on the AGREEMENT
        // field.
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbone3 ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=nosuch");
        // The anchored match demands exactly these lines in this order: the add, the listed row
        // carrying the agreement's NET30 terms, then the two errors.
        assertTrue(bytes.toString(), bytes.toString().matches("(?s)added PLUSPBILLBATCH \\d+\n.*PAYMENTTERMS=NET30.*\n"
                + "error pluspservprov#agmtNotBillable\nerror system#notvalid \\[NOSUCH, AGREEMENT\\]\n"));
    }

    @Test
    public void aBillLinesOrderIsARecordOfItsClass() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // A service request bbo1 exists, so ORDERNUM=bbo1 suits a line of class SR but not one of
        // class WORKORDER.
        c.run("add SR TICKETID=bbo1 SITEID=north");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrbbo ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbo ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrbbo BILLENDDATE=2026-01-31");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("billbatchnum = 'BBO'");
        String id = Long.toString(batches.getMbo(0).getUniqueIDValue());
        bytes.reset();
        for (String line : new String[] {"LINENUM=1 SITEID=north OBJECTCLASS=SR", "LINENUM=2 SITEID=north OBJECTCLASS=WORKORDER"})
        { // its order's lookup set by its class as the line is read (PlusPFldOrderNum.init)
            c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE " + line);
            // The line's id is taken from the last "added PLUSPBILLLINE" in the buffer, which is
            // the line added in this pass.
            c.run("set PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE " + bytes.toString().replaceAll("(?s).*added PLUSPBILLLINE (\\d+).*", "$1") + " ORDERNUM=bbo1");
        }
        // The first output is the first line's add, and the buffer ends with the one notvalid
        // error from the WORKORDER line's set.
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PLUSPBILLLINE"));
        assertTrue(bytes.toString(), bytes.toString().endsWith("error system#notvalid [BBO1, ORDERNUM]\n"));
    }

    @Test
    public void aWorkOrdersLineShowsWhatItsAgreementIncludes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // One transaction of type INCLUDE with amounts per category, and one of type MINIMUM with
        // only a labor minimum.
        c.run("add PLUSPGBTRANS WONUM=BBINC SITEID=north TYPE=INCLUDE INCLABOR=200 INCMATERIAL=50 INCSERVICES=30 INCTOOL=10");
        c.run("add PLUSPGBTRANS WONUM=BBMIN SITEID=north TYPE=MINIMUM MINLABOR=80");
        c.run("add PLUSPAGREEMENT AGREEMENT=agrinc ORGID=eagle CUSTOMER=c1");
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbinc ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrinc BILLENDDATE=2026-01-31");
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", null);
        batches.setWhere("billbatchnum = 'BBINC'");
        String id = Long.toString(batches.getMbo(0).getUniqueIDValue());
        // Each line refers to its work order by REFWO and takes its prices from that order's
        // transaction.
        c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=north REFWO=BBINC");
        c.run("add PLUSPBILLBATCH " + id + " PLUSPBILLBATCH_BILLLINE LINENUM=2 SITEID=north REFWO=BBMIN");
        // The batch is reread so the lines set below comes fresh from the saved lines.
        batches.reset();
        MboSetRemote lines = batches.getMbo(0).getMboSet("PLUSPBILLBATCH_BILLLINE");
        lines.setOrderBy("linenum");
        // INCLUDE sets INCLUDEDPRICE only, and its 200, 50, 30 and 10 land in LABOR, MATERIALS,
        // SERVICES and TOOLS.
        assertTrue(bytes.toString(), lines.getMbo(0).getBoolean("INCLUDEDPRICE") && !lines.getMbo(0).getBoolean("MINIMUMPRICE"));
        assertEquals(200, lines.getMbo(0).getDouble("LABOR"), 0);
        assertEquals(50, lines.getMbo(0).getDouble("MATERIALS"), 0);
        assertEquals(30, lines.getMbo(0).getDouble("SERVICES"), 0);
        assertEquals(10, lines.getMbo(0).getDouble("TOOLS"), 0);
        // MINIMUM sets MINIMUMPRICE, and MINLABOR 80 becomes the line's LABOR.
        assertTrue(lines.getMbo(1).getBoolean("MINIMUMPRICE"));
        assertEquals(80, lines.getMbo(1).getDouble("LABOR"), 0);
    }

    /** the bill's status dialog and its line's (PLUSPBATCHSTATUS, PLUSPLINESTATUS) move them as their handlers let them; its prices
     *  (PLUSPBILLPRICE) total its line's fee by transaction type */
    @Test
    public void theBillsDialogsMoveItAndItsLinesAndItsPricesTotalItsFees() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPAGREEMENT AGREEMENT=agrdlg ORGID=eagle CUSTOMER=c1");
        bytes.reset();
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBDLG ORGID=eagle CUSTOMER=c1 REVISIONNUM=0 AGREEMENT=agrdlg BILLENDDATE=2026-01-31");
        // The batch id is the rest of the one output line after its prefix; this relies on the
        // reset above leaving only that line.
        c.run("add PLUSPBILLBATCH " + bytes.toString().trim().substring("added PLUSPBILLBATCH ".length()) + " PLUSPBILLBATCH_BILLLINE LINENUM=1 SITEID=bedford");
        c.run("add PLUSPGBTRANS ORGID=eagle TYPE=ACTUAL LINEPRICE=50 BILLPRICE=50");
        // Links the 50 transaction to the line as a PLUSPBILLLINETR row, using the two ids parsed
        // from the buffer.
        c.run("add PLUSPBILLLINE " + bytes.toString().replaceAll("(?s).*added PLUSPBILLLINE (\\d+).*", "$1")
                + " PLUSPBILLLINETR OWNERTABLE=PLUSPGBTRANS OWNERID=" + bytes.toString().replaceAll("(?s).*added PLUSPGBTRANS (\\d+).*", "$1"));
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        batches.setWhere("billbatchnum = 'BBDLG'");
        MboRemote batch = batches.getMbo(0);
        // The price tab is non-persistent, so setup is what fills its rows.
        NonPersistentMboSetRemote prices = (NonPersistentMboSetRemote) batch.getMboSet("PLUSPBILLPRICE");
        prices.setup();
        // The single 50 transaction appears as fees and charges in row 4 and again as the total in
        // row 5.
        assertEquals(bytes.toString(), "pluspservprov#FeesAndCharges 50.0 pluspservprov#Total 50.0", prices.getMbo(4).getString("transaction") + " "
                + prices.getMbo(4).getDouble("billprice") + " " + prices.getMbo(5).getString("transaction") + " " + prices.getMbo(5).getDouble("billprice"));

        // Each triple is dialog, target status and expected error key: the batch cannot go BILLED
        // while its line is WAPPR, and the line cannot go RESOLVED from where it is.
        for (String[] move : new String[][] {{"PLUSPBATCHSTATUS", "BILLED", "preBillThereIsAtLeastOneLineWAPPR"}, {"PLUSPLINESTATUS", "RESOLVED", "invalidstatuschange"}})
            try
            {
                statusDialog(move[0], move[0].equals("PLUSPBATCHSTATUS") ? batch : batch.getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0), move[1]);
                fail(move[1] + " from where it is");
            }
            catch (MXException e)
            {
                assertEquals(move[2], e.getErrorKey());
            }
        // HOLD is allowed for the line and CANCEL for the batch, and execute applies both.
        statusDialog("PLUSPLINESTATUS", batch.getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0), "HOLD");
        statusDialog("PLUSPBATCHSTATUS", batch, "CANCEL");
        // The reset rereads both records, so the asserted statuses are the ones the dialogs
        // stored.
        batches.reset();
        assertEquals("CANCEL HOLD", batches.getMbo(0).getString("status") + " " + batches.getMbo(0).getMboSet("PLUSPBILLBATCH_BILLLINE").getMbo(0).getString("status"));
    }

    /** the bill's price tab (PLUSPBILLPRICE) of a batch of two service orders, a request and a work order, their lines copied by the
     *  line selection, totals by type each line's own transactions, as the batch totals them; a request's line shows its own */
    @Test
    public void theBillsPricesTotalTheTransactionsOfItsServiceOrderTicketAndWorkOrderLines() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cbp STATUS=ACTIVE CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=agbp ORGID=eagle CUSTOMER=cbp");
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        // The agreement gets one price schedule for sales orders and one for work orders; the
        // request below also uses the work-order schedule.
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psbp OBJECTNAME=PLUSPSALESORDER");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=pwbp OBJECTNAME=WORKORDER");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        // Each record lists its object, its customer fields, the child transaction added to it,
        // and the statuses it passes through.
        String[][] records = {{"PLUSPSALESORDER", "CUSTOMER=cbp AGREEMENT=agbp PRICESCHED=psbp REVNUM=0", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=105", "APPROVED COMPLETE CLOSE"},
            {"PLUSPSALESORDER", "CUSTOMER=cbp AGREEMENT=agbp PRICESCHED=psbp REVNUM=0", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=50", "APPROVED COMPLETE CLOSE"},
            {"SR", "PLUSPCUSTOMER=cbp PLUSPAGREEMENT=agbp PLUSPPRICESCHED=pwbp PLUSPREVNUM=0", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=50", "RESOLVED CLOSED"},
            {"WORKORDER", "PLUSPCUSTOMER=cbp PLUSPAGREEMENT=agbp PLUSPPRICESCHED=pwbp PLUSPREVNUM=0", "PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=100", "APPR CLOSE"}};
        for (String[] record : records)
        {
            c.run("add " + record[0] + " SITEID=bedford ORGID=eagle " + record[1]);
            String id = bytes.toString().replaceAll("(?s).*added " + record[0] + " (\\d+).*", "$1");
            c.run("add " + record[0] + " " + id + " " + record[2]);
            // Requests and work orders also get a labor transaction costing 30 and 40, which the
            // batch totals as labor.
            if (!record[0].equals("PLUSPSALESORDER"))
                c.run("add " + record[0] + " " + id + " LABTRANS CRAFT=ELEC REGULARHRS=2 LINECOST=" + (record[0].equals("SR") ? 30 : 40)
                        + " STARTDATE=2026-01-05 GENAPPRSERVRECEIPT=1");
            for (String status : record[3].split(" "))
                c.run("status " + record[0] + " " + id + " " + status);
        }
        // The end date lies far ahead, so every transaction above falls before it.
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=bbtypes ORGID=eagle CUSTOMER=cbp REVISIONNUM=0 AGREEMENT=agbp BILLENDDATE=2099-01-31");
        c.run("event PLUSPBILL filterrows BILLBATCHNUM=BBTYPES");
        // For each kind of record the screen opens the selection dialog, ticks its ALL flag, runs
        // the matching copy and saves.
        for (String[] copy : new String[][] {{"ALLSO", "copySalesOrders"}, {"ALLSR", "copyTickets"}, {"ALLWO", "copyWOs"}})
            for (String line : new String[] {"event PLUSPBILL sel", "event PLUSPBILL:sel setvalue " + copy[0] + "=1", "event PLUSPBILL:sel " + copy[1], "event PLUSPBILL SAVE"})
                c.run(line);
        MboSetRemote batches = MXServer.getMXServer().getMboSet("PLUSPBILLBATCH", MXServer.getMXServer().getUserInfo("tester"));
        batches.setWhere("billbatchnum = 'BBTYPES'");
        MboRemote batch = batches.getMbo(0);
        String prices = "";
        // The loop visits the batch first, then the first line that has a ticket id, then stops
        // when owner becomes null.
        for (MboRemote owner = batch; owner != null; owner = owner == batch ? batch.getMboSet("$TK", "PLUSPBILLLINE", "billbatchnum = :billbatchnum and ticketid is not null").getMbo(0) : null)
        {
            NonPersistentMboSetRemote tab = (NonPersistentMboSetRemote) owner.getMboSet("PLUSPBILLPRICE");
            tab.setup();
            for (MboRemote row = tab.moveFirst(); row != null; row = tab.moveNext())
                prices += row.getString("billprice") + " ";
        }
        // The batch's six rows come first: labor 70 = 30 + 40, fees 305 = 105 + 50 + 50 + 100, and
        // total 375. They are followed by the request line's five rows: its own 30 labor and 50
        // fee.
        assertEquals(bytes.toString(), "70.00 0.00 0.00 0.00 305.00 375.00 30.00 0.00 0.00 0.00 50.00 ", prices);
        // The stored pretax total agrees with the price tab's total row.
        assertEquals("375.00", batch.getString("pretaxtotal"));
    }

    /** typed into the start: a work order's line deleted, and its batch deleted on its screen, hand their
     *  transactions back to be billed, as a cancel does, so a new batch bills both work orders' fees */
    @Test
    public void aDeletedLineOrBatchHandsItsTransactionsBackToBeBilled() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cdl STATUS=ACTIVE CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=agdl ORGID=eagle CUSTOMER=cdl");
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psdl OBJECTNAME=WORKORDER");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        // Two closed work orders on the same agreement, with fees of 380 and 120.
        for (String price : new String[] {"380", "120"})
        {
            c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=cdl PLUSPAGREEMENT=agdl PLUSPPRICESCHED=psdl PLUSPREVNUM=0");
            String wo = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
            for (String line : new String[] {"add WORKORDER " + wo + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=" + price, "status WORKORDER " + wo + " APPR", "status WORKORDER " + wo + " CLOSE"})
                c.run(line);
        }
        String batch = "";
        // BBDL3 copies both work orders, then loses one line and is itself deleted; BBDL4 copies
        // again and the loop breaks before any delete.
        for (String number : new String[] {"BBDL3", "BBDL4"})
        {
            c.run("add PLUSPBILLBATCH BILLBATCHNUM=" + number + " ORGID=eagle CUSTOMER=cdl REVISIONNUM=0 AGREEMENT=agdl BILLENDDATE=2099-01-31");
            batch = bytes.toString().replaceAll("(?s).*added PLUSPBILLBATCH (\\d+).*", "$1");
            for (String line : new String[] {"event PLUSPBILL filterrows BILLBATCHNUM=" + number, "event PLUSPBILL sel", "event PLUSPBILL:sel setvalue ALLWO=1", "event PLUSPBILL:sel copyWOs", "event PLUSPBILL SAVE"})
                c.run(line);
            if (number.equals("BBDL4"))
                break;
            bytes.reset();
            // The list output begins with "> " and the first line's id, which the regex below
            // takes for the delete.
            c.run("list PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE");
            c.run("delete PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE " + bytes.toString().replaceAll("(?s)^> (\\d+) .*", "$1"));
            // DELETE on the screen deletes the current batch, and the following SAVE commits it.
            c.run("event PLUSPBILL DELETE");
            c.run("event PLUSPBILL SAVE");
        }
        bytes.reset();
        c.run("list PLUSPBILLBATCH " + batch + " PLUSPBILLBATCH_BILLLINE");
        // Both fees are billed on BBDL4, so the deleted line's transaction and the deleted batch's
        // one were both handed back.
        assertEquals(bytes.toString(), "380.00 120.00", bytes.toString().replaceAll("(?s)[^\\n]*?BILLEDPRICE=([\\d.]+)[^\\n]*\\n?", "$1 ").trim());
    }

    /** a work order's line deleted and restored on the bills screen before the save keeps its transactions billed
     *  on it, none of them handed back to be billed; the other line, deleted, hands its own back */
    @Test
    public void aWorkOrdersLineDeletedAndRestoredBeforeTheSaveKeepsItsTransactions() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=cdu STATUS=ACTIVE CURRENCYCODE=USD");
        c.run("add PLUSPAGREEMENT AGREEMENT=agdu ORGID=eagle CUSTOMER=cdu");
        String agreement = bytes.toString().replaceAll("(?s).*added PLUSPAGREEMENT (\\d+).*", "$1");
        c.run("add PLUSPAGREEMENT " + agreement + " PLUSPPRICESCHED PRICESCHEDULE=psdu OBJECTNAME=WORKORDER");
        c.run("status PLUSPAGREEMENT " + agreement + " APPR");
        for (String number : new String[] {"WODU1", "WODU2"})
        {
            c.run("add WORKORDER WONUM=" + number + " SITEID=bedford ORGID=eagle PLUSPCUSTOMER=cdu PLUSPAGREEMENT=agdu PLUSPPRICESCHED=psdu PLUSPREVNUM=0");
            String wo = bytes.toString().replaceAll("(?s).*added WORKORDER (\\d+).*", "$1");
            for (String line : new String[] {"add WORKORDER " + wo + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=50", "status WORKORDER " + wo + " APPR", "status WORKORDER " + wo + " CLOSE"})
                c.run(line);
        }
        c.run("add PLUSPBILLBATCH BILLBATCHNUM=BBDU ORGID=eagle CUSTOMER=cdu REVISIONNUM=0 AGREEMENT=agdu BILLENDDATE=2099-01-31");
        // After the save, toggling delete twice on the first line restores it; nextrow then
        // deletes the second line before the final save.
        for (String line : new String[] {"PLUSPBILL filterrows BILLBATCHNUM=BBDU", "PLUSPBILL sel", "PLUSPBILL:sel setvalue ALLWO=1", "PLUSPBILL:sel copyWOs",
                "PLUSPBILL SAVE", "PLUSPBILL:lines toggledeleterow", "PLUSPBILL:lines toggledeleterow", "PLUSPBILL:lines nextrow", "PLUSPBILL:lines toggledeleterow", "PLUSPBILL SAVE"})
            c.run("event " + line);
        bytes.reset();
        c.run("list PLUSPBILLLINETR billbatchnum = 'BBDU'");
        c.run("list PLUSPTOBEBILLEDTR wonum like 'WODU%'");
        assertEquals(bytes.toString(), "LINENUM=1 WONUM=WODU2", bytes.toString().replaceAll("[^\\n]*?(LINENUM=\\d|WONUM=\\w+)[^\\n]*\\n?", "$1 ").trim());
    }

    /** a status dialog on a record, carried out */
    private static void statusDialog(String dialog, MboRemote owner, String status) throws Exception
    {
        // The dialog set is opened by name, and setting its owner makes the new row act on that
        // record.
        NonPersistentMboSetRemote rows = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet(dialog, null);
        rows.setOwner(owner);
        rows.add().setValue("status", status);
        // execute applies the status through the dialog's handler, which throws MXException when
        // the move is not allowed.
        rows.execute();
    }
}
