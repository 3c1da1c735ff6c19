/*
 * Drives service orders through their status life cycle, both by calling changeStatus on the
 * business object and through the application's screens as typed into a Console running as tester.
 * Orders are added with the console and found again by their unique descriptions, in sets opened
 * either as tester or with no user info. The screen tests send event commands to the PLUSPSO
 * application in the order a user would click: filter, move and tick list rows, open the STATUS
 * dialog, set a status and execute it. Statuses are then read from a fresh set sorted by
 * description, so each expected string lists the orders in description order.
 */
package psdi.plusp.app.pluspso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A service order through the start: approved, completed and closed into history; a billed one is kept. */
public class PlusPSalesOrderTest
{
    @Test
    public void anOrderIsClosedIntoHistoryAndOneExtractedForBillingIsKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 \"DESCRIPTION=Move desks\"");
        // The output is passed as the failure message, so a failed check shows what the console
        // printed.
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPSALESORDER"));

        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester"));
        orders.setWhere("description = 'Move desks'");
        PlusPSalesOrderRemote order = (PlusPSalesOrderRemote) orders.getMbo(0);
        // A new order starts in WAPPR and has an order number filled in.
        assertEquals("WAPPR", order.getString("status"));
        assertTrue(order.getString("salesordernum").length() > 0);
        // APPROVED and then COMPLETE are accepted; from COMPLETE, a move back to WAPPR is refused
        // with invalidstatuschange.
        order.changeStatus("APPROVED", null, "go", 0L);
        order.changeStatus("COMPLETE", null, "done", 0L);
        try
        {
            order.changeStatus("WAPPR", null, "back", 0L);
            fail("a completed order does not go back");
        }
        catch (MXException e)
        {
            assertEquals("invalidstatuschange", e.getErrorKey());
        }
        // Closing sets historyflag, and the status history is expected to hold three rows after
        // the three accepted changes.
        order.changeStatus("CLOSE", null, "closed", 0L);
        assertTrue(order.getBoolean("historyflag"));
        assertEquals(3, order.getMboSet("PLUSPSOSTATUS").count());

        // Setting a bill batch makes the order count as extracted for billing, so delete is
        // refused.
        order.setValue("billbatch", "BB9", 11L);
        try
        {
            order.delete();
            fail("an order extracted for billing is kept");
        }
        catch (MXException e)
        {
            assertEquals("salesOrderExtractedForBilling", e.getErrorKey());
        }
        MboSetRemote byBill = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        // A new order flagged addedbybillsched refuses a status change with cantDoActionAddedByBS.
        order = (PlusPSalesOrderRemote) byBill.add();
        order.setValue("addedbybillsched", true, 11L);
        try
        {
            order.changeStatus("APPROVED", null, "go", 0L);
            fail("an order of a billing schedule keeps its status");
        }
        catch (MXException e)
        {
            assertEquals("cantDoActionAddedByBS", e.getErrorKey());
        }
    }

    @Test
    public void theChangeStatusDialogMovesAnOrder() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 DESCRIPTION=SOV1");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", MXServer.getMXServer().getUserInfo("tester"));
        orders.setWhere("description = 'SOV1'");
        // Runs APPROVED, COMPLETE and then WAPPR, so only the last step is refused; the catch
        // accepts only that case and that key.
        for (String status : new String[] {"APPROVED", "COMPLETE", "WAPPR"})
        {
            // The dialog is a non-persistent set owned by the order, and execute applies its
            // status to that owner.
            NonPersistentMboSetRemote dialog = (NonPersistentMboSetRemote) MXServer.getMXServer().getMboSet("PLUSPSOSTATUSV", null);
            dialog.setOwner(orders.getMbo(0));
            dialog.add().setValue("status", status);
            try
            {
                dialog.execute();
                // The order is read from orders again after each execute to see its new status.
                assertEquals(status, orders.getMbo(0).getString("status"));
            }
            catch (MXException e)
            {
                assertEquals("WAPPR", status);
                assertEquals("invalidstatuschange", e.getErrorKey());
            }
        }
    }

    /** typed into the start on the list tab: the status dialog (STATUS) moves the orders ticked, the one not ticked stays; a ticked one
     *  cancelled is refused its own way, the one ticked before it moved */
    @Test
    public void theListsStatusDialogMovesTheOrdersTicked() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String d : new String[] {"SOLA1", "SOLA2", "SOLA3", "SOLB1", "SOLB2", "SOLB3"})
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 DESCRIPTION=" + d);
        // After the reset the output holds only the list line of SOLB2. The regular expression
        // drops everything from its first space, leaving SOLB2's id, and the status command uses
        // that id to cancel SOLB2.
        bytes.reset();
        c.run("list PLUSPSALESORDER description = 'SOLB2'");
        c.run("status PLUSPSALESORDER " + bytes.toString().replaceAll("(?s) .*", "") + " CAN");
        // Each round names a description prefix, then the list-row events to run on the filtered
        // list. SOLA ticks rows one and three; SOLB ticks rows one and two, row two being the
        // cancelled SOLB2.
        String[][] rounds = {{"SOLA", "toggleselectrow", "nextrow", "nextrow", "toggleselectrow"}, {"SOLB", "toggleselectrow", "nextrow", "toggleselectrow"}};
        StringBuilder moved = new StringBuilder();
        for (String[] round : rounds)
        {
            c = new Console("tester", new PrintStream(bytes, true)); // a fresh start each
            c.run("event PLUSPSO useAllRecsQuery");
            c.run("event PLUSPSO filterrows DESCRIPTION=" + round[0]);
            for (int i = 1; i < round.length; i++)
                c.run("event PLUSPSO:results_showlist " + round[i]);
            // The output is reset after the row events, so only the dialog's messages are
            // collected.
            bytes.reset();
            for (String line : new String[] {" STATUS", ":STATUS setvalue STATUS=APPROVED", ":STATUS execute", ":STATUS dialogclose"})
                c.run("event PLUSPSO" + line);
            MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
            orders.setWhere("description like '" + round[0] + "%'");
            orders.setOrderBy("description");
            // Lines starting with sent are dropped, which leaves only messages such as the refusal
            // for the cancelled order.
            moved.append(bytes.toString().replaceAll("(?m)^sent .*\\R", ""));
            for (int i = 0; orders.getMbo(i) != null; i++)
                moved.append(orders.getMbo(i).getString("STATUS")).append(' ');
        }
        // Round one: SOLA1 and SOLA3 are approved, SOLA2 is untouched, and there is no message.
        // Round two: the refusal for SOLB2, then SOLB1 approved, SOLB2 still CAN, and SOLB3
        // untouched.
        assertEquals("APPROVED WAPPR APPROVED contract#invalidstatuschange\nAPPROVED CAN WAPPR ", moved.toString());
    }

    /** a new filter aimed at the application starts its list at the filter's first row, the order shown, which a tick there ticks */
    @Test
    public void aNewFiltersListStartsAtItsFirstRow() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String d : new String[] {"SONA1", "SONA2", "SONA3", "SONB1", "SONB2", "SONB3"})
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 DESCRIPTION=" + d);
        // The two nextrow steps move off the first SONA row. The new SONB filter must restart the
        // list at row one, so the tick lands on SONB1.
        for (String line : new String[] {" filterrows DESCRIPTION=SONA", ":results_showlist nextrow", ":results_showlist nextrow", " filterrows DESCRIPTION=SONB",
                ":results_showlist toggleselectrow", " STATUS", ":STATUS setvalue STATUS=APPROVED", ":STATUS execute"})
            c.run("event PLUSPSO" + line);
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description like 'SONB%'");
        orders.setOrderBy("description");
        assertEquals("APPROVED WAPPR WAPPR", orders.getMbo(0).getString("STATUS") + " " + orders.getMbo(1).getString("STATUS") + " " + orders.getMbo(2).getString("STATUS"));
    }

    /** a filter aimed at the application cleared starts its list at its first row, the order shown, which a tick there ticks (the list
     *  sorted newest first, the orders added here its first rows) */
    @Test
    public void aClearedFiltersListStartsAtItsFirstRow() throws Exception
    {
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String d : new String[] {"SOCF1", "SOCF2", "SOCF3"})
            c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 DESCRIPTION=" + d);
        // Sorted by pluspsalesorderid descending, the last order added, SOCF3, heads the
        // unfiltered list. After the filter and two nextrow steps, clearfilter must bring the list
        // back to that first row, so the tick approves SOCF3.
        for (String line : new String[] {":results_showlist sort \"pluspsalesorderid desc\"", " filterrows DESCRIPTION=SOCF", ":results_showlist nextrow",
                ":results_showlist nextrow", " clearfilter", ":results_showlist toggleselectrow", " STATUS", ":STATUS setvalue STATUS=APPROVED", ":STATUS execute"})
            c.run("event PLUSPSO" + line);
        MboSetRemote orders = MXServer.getMXServer().getMboSet("PLUSPSALESORDER", null);
        orders.setWhere("description like 'SOCF%'");
        orders.setOrderBy("description");
        assertEquals("WAPPR WAPPR APPROVED", orders.getMbo(0).getString("STATUS") + " " + orders.getMbo(1).getString("STATUS") + " " + orders.getMbo(2).getString("STATUS"));
    }

    /** a stored order's number is read only, typed or on its screen (a copy's is typed before its first save): its fees, its one
     *  totals row and its status history stay on it */
    @Test
    public void aStoredOrdersNumberIsReadOnlyAndItsFeesAndTotalsStayItsOwn() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPSALESORDER SITEID=bedford ORGID=eagle CUSTOMER=c1 DESCRIPTION=sokey");
        // The console reports the new order as added PLUSPSALESORDER followed by its id; the last
        // word, the id, is kept.
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // A fee row with a line price of 30 under the order.
        c.run("add PLUSPSALESORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=30");
        c.run("status PLUSPSALESORDER " + id + " APPROVED");
        bytes.reset();
        // Once the order is stored, both the console set and the screen setvalue must be refused
        // as read-only.
        c.run("set PLUSPSALESORDER " + id + " SALESORDERNUM=SOKEYNEW");
        c.run("event PLUSPSO filterrows DESCRIPTION=sokey");
        c.run("event PLUSPSO setvalue SALESORDERNUM=SOKEYNEW");
        // A second fee, 12, is added after the rename attempts.
        c.run("add PLUSPSALESORDER " + id + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=12");
        // The output must open with the console's read-only error, later show the screen's
        // read-only message and its sent line, and end with the second fee being added.
        assertTrue(bytes.toString(), bytes.toString().matches("error access#readonly \\[PLUSPSALESORDER, SALESORDERNUM\\]\n(?s).*"
                + "access#readonly \\[PLUSPSALESORDER, SALESORDERNUM\\]\nsent setvalue to pluspso\nadded PLUSPGBTRANS \\d+ to PLUSPSALESORDER \\d+\n"));
        MboSetRemote totals = MXServer.getMXServer().getMboSet("PLUSPSOPRICETOTALS", null);
        totals.setWhere("salesordernum in (select salesordernum from pluspsalesorder where description = 'sokey')");
        // There is one totals row for the order, and its actual fee price is 30 plus 12, that is
        // 42.
        assertEquals(1, totals.count());
        assertEquals(42.0, totals.getMbo(0).getDouble("actfeeprice"), 0.001);
        MboSetRemote renamed = MXServer.getMXServer().getMboSet("PLUSPGBTRANS", null);
        renamed.setWhere("salesordernum = 'SOKEYNEW'");
        // No fee rows ended up under the refused number.
        assertEquals(0, renamed.count());
    }
}
