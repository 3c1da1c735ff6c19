/*
 * Most tests drive the console and capture its output in a byte stream. That output serves as the
 * assertion message and, after a reset, as the source of the last added row's id. The resulting
 * rows are then read back through MboSets opened on the server. Each test names its own records,
 * so they can run against the same database in any order.
 */
package psdi.plusp.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The customer extension of work orders through the start: a new order starts waiting for approval with its price totals at zero, and cancelling it drops what was to be billed; a task follows its parent. */
public class PlusPWOTest
{
    @Test
    public void aWorkOrderStartsUnpricedAndCancellingDropsItsBilling() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=c1 STATUS=ACTIVE"); // the work order's customer field takes a known customer
        c.run("add WORKORDER SITEID=bedford ORGID=eagle PLUSPCUSTOMER=c1 \"DESCRIPTION=Fix the pump\"");
        // The message is the console output, so a failed add shows what the console printed.
        assertTrue(bytes.toString(), bytes.toString().contains("added WORKORDER"));

        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        orders.setWhere("description = 'Fix the pump'");
        // The cast only holds if the work order set gives the extension class.
        PlusPWO wo = (PlusPWO) orders.getMbo(0);
        assertEquals("WAPPR", wo.getString("status"));
        // The price totals row already exists on a new order, so getMbo(0) finds it without adding
        // one.
        MboRemote totals = wo.getMboSet("PLUSPWOPRICETOTALS").getMbo(0);
        assertEquals(0.0, totals.getDouble("ESTLABPRICE"), 0.0);

        // The to-be-billed row is keyed by the order's number and site and saved first, so the
        // cancellation has a stored row to drop.
        MboRemote toBeBilled = wo.getMboSet("PLUSPTOBEBILLED").add();
        toBeBilled.setValue("wonum", wo.getString("wonum"), 11L);
        toBeBilled.setValue("siteid", wo.getString("siteid"), 11L);
        orders.save();
        wo = (PlusPWO) orders.getMbo(0);
        wo.changeStatus("CAN", null, "not needed", 0L);
        orders.save();
        // The empty set after the second save shows that cancelling removed the row.
        assertTrue(wo.getMboSet("PLUSPTOBEBILLED").isEmpty());
    }

    /** a work order's status history (WOSTATUS) is its own site's rows, not those of its number at another site */
    @Test
    public void aWorkOrdersStatusHistoryIsOfItsOwnSite() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Two sites of one organisation let the same work order number exist twice.
        c.run("add SITE SITEID=hsa ORGID=EAGLENA");
        c.run("add SITE SITEID=hsb ORGID=EAGLENA");
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            c.run("add WORKORDER WONUM=HSW1 SITEID=" + (i == 0 ? "hsa" : "hsb"));
            // The console prints the added row's id as the last word, so removing everything up to
            // the last space keeps it: "added WORKORDER 123" becomes "123".
            ids[i] = bytes.toString().trim().replaceAll(".* ", "");
        }
        // The first order goes through four statuses, ending closed.
        for (String status : new String[] {"APPR", "INPRG", "COMP", "CLOSE"})
            c.run("status WORKORDER " + ids[0] + " " + status);
        c.run("status WORKORDER " + ids[1] + " CAN");
        bytes.reset();
        // The second order is cancelled, so approving it must fail with the final-status error for
        // HSW1 at CAN. The output was reset just before, so nothing else is in it.
        c.run("status WORKORDER " + ids[1] + " APPR");
        assertEquals("error workorder#finalstatus [HSW1, CAN]", bytes.toString().trim());
        String got = "";
        for (String id : ids)
        {
            bytes.reset();
            c.run("list WORKORDER " + id + " WOSTATUS");
            // Each status row "<n>  WONUM=HSW1  SITEID=X  STATUS=Y ..." becomes "X Y". Whitespace
            // collapses to one space, and "|" ends each order's list. If one site saw the other's
            // rows, extra pairs would show in the string.
            got += bytes.toString().replaceAll("(?m)^\\d+  WONUM=HSW1  SITEID=(\\S+)  STATUS=(\\S+) .*$", "$1 $2").replaceAll("\\s+", " ") + "|";
        }
        assertEquals("HSA APPR HSA INPRG HSA COMP HSA CLOSE |HSB CAN |", got);
    }

    @Test
    public void aTaskTakesItsParentsGroupAndReferencesAndWithAnAgreementKeepsItsParent() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // The first parent carries a group and a customer PO number; the second parent has only
        // its own group.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WOPAR1 WOGROUP=WOPAR1 PLUSPCUSTPONUM=po9");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WOPAR2 WOGROUP=WOPAR2");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WOPAR1T ISTASK=1 PARENT=WOPAR1");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum = 'WOPAR1T'");
        MboRemote task = orders.getMbo(0);
        // The task names only its parent, yet it reads back WOPAR1 as its group and PO9 as its PO
        // number. The lower-case po9 comes back in upper case.
        assertEquals(bytes.toString(), "WOPAR1 PO9", task.getString("WOGROUP") + " " + task.getString("PLUSPCUSTPONUM"));
        c.run("set WORKORDER " + task.getUniqueIDValue() + " PLUSPAGREEMENT=AG1");
        bytes.reset();
        // With an agreement set, moving the task to WOPAR2 must be refused. The reset just before
        // leaves only that error in the output.
        c.run("set WORKORDER " + task.getUniqueIDValue() + " PARENT=WOPAR2");
        assertEquals("error pluspservprov#WOAssociateWithCustomerAgreementParent", bytes.toString().trim());
    }

    /** tasks added on a work order's tasks tab (SHOWTASKS, the host's tasks: WOACTIVITY) take its agreement, schedule and revision */
    @Test
    public void tasksOnTheTasksTabTakeTheirParentsAgreement() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=CTASK STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=ATASK ORGID=eagle CUSTOMER=CTASK");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", null);
        agreements.setWhere("agreement = 'ATASK'");
        // The price schedule is added under the agreement by its id, and the agreement is then
        // approved so an order can use it.
        c.run("add PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " PLUSPPRICESCHED PRICESCHEDULE=PSTASK");
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WTASK PLUSPCUSTOMER=CTASK PLUSPAGREEMENT=ATASK PLUSPPRICESCHED=PSTASK PLUSPREVNUM=0");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum = 'WTASK'");
        for (String t : new String[] {"T1", "T2"})
            c.run("add WORKORDER " + orders.getMbo(0).getUniqueIDValue() + " SHOWTASKS ISTASK=1 WONUM=WTASK" + t);
        orders.setWhere("parent = 'WTASK'");
        // The set was already read for WTASK, so reset makes it query again under the new where.
        orders.reset();
        String tasks = "";
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; orders.getMbo(i) != null; i++)
            tasks += orders.getMbo(i).getString("WONUM") + " " + orders.getMbo(i).getString("PLUSPAGREEMENT") + " "
                + orders.getMbo(i).getString("PLUSPPRICESCHED") + " " + orders.getMbo(i).getString("PLUSPREVNUM") + "|";
        // Each task should carry ATASK, PSTASK and revision 0 copied from WTASK.
        assertEquals(bytes.toString(), "WTASKT1 ATASK PSTASK 0|WTASKT2 ATASK PSTASK 0|", tasks);
    }

    /** typed into the start: a task added under its work order (its tasks tab, SHOWTASKS) is of its parent's group, so the work
     *  order's group total bill price (PLUSPGRTOTALBILLPR) counts its fee with that of the task typed with its parent */
    @Test
    public void aTaskAddedUnderItsWorkOrderIsOfItsGroupAndInItsTotalBillPrice() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=CGRP STATUS=ACTIVE");
        c.run("add PLUSPAGREEMENT AGREEMENT=AGRP ORGID=eagle CUSTOMER=CGRP");
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", null);
        agreements.setWhere("agreement = 'AGRP'");
        c.run("add PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " PLUSPPRICESCHED PRICESCHEDULE=PSGRP");
        c.run("status PLUSPAGREEMENT " + agreements.getMbo(0).getUniqueIDValue() + " APPR");
        String agreed = " PLUSPAGREEMENT=AGRP PLUSPPRICESCHED=PSGRP PLUSPREVNUM=0";
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WGRP PLUSPCUSTOMER=CGRP" + agreed);
        // WGRPT1 is typed with its parent and the agreement fields. WGRPT2, added next through
        // SHOWTASKS, gets no ISTASK and no group.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=WGRPT1 ISTASK=1 PARENT=WGRP" + agreed);
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", null);
        orders.setWhere("wonum = 'WGRP'");
        c.run("add WORKORDER " + orders.getMbo(0).getUniqueIDValue() + " SHOWTASKS WONUM=WGRPT2");
        orders.setWhere("parent = 'WGRP'");
        // Ordering by number makes row 0 WGRPT1 and row 1 WGRPT2.
        orders.setOrderBy("wonum");
        orders.reset();
        c.run("add WORKORDER " + orders.getMbo(0).getUniqueIDValue() + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=9");
        // Actual fees of 9 and 25 are added to the two tasks.
        c.run("add WORKORDER " + orders.getMbo(1).getUniqueIDValue() + " PLUSPGBTRANS TYPE=ACTUAL LINEPRICE=25");
        // This checks that the task added through SHOWTASKS took its parent's group.
        assertEquals(bytes.toString(), "WGRP", orders.getMbo(1).getString("WOGROUP"));
        orders.setWhere("wonum = 'WGRP'");
        orders.reset();
        // The parent's group total counts both tasks' fees: 9 + 25 = 34.
        assertEquals(34.0, orders.getMbo(0).getDouble("PLUSPGRTOTALBILLPR"), 0.0);
    }

    /** a work order's customer reaches each of its tasks (SHOWTASKS), one its user's HIDDEN restriction hides too */
    @Test
    public void aWorkOrdersCustomerReachesTheTasksHiddenFromItsUser() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console runs as HWTU. Its group gets a row restriction that hides WOACTIVITY rows
        // whose description begins with H.
        Console c = new Console("HWTU", new PrintStream(bytes, true));
        for (String line : new String[] {"add GROUPUSER GROUPNAME=HWTG USERID=HWTU", "add CONDITION CONDITIONNUM=HWTH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=HWTG OBJECTNAME=WOACTIVITY TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HWTH", "add PLUSPCUSTOMER CUSTOMER=HWTC STATUS=ACTIVE"})
            c.run(line);
        bytes.reset();
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=HWT");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // HWT1's description begins with H, so the restriction hides it from HWTU; HWT2 stays
        // visible.
        c.run("add WORKORDER " + id + " SHOWTASKS ISTASK=1 WONUM=HWT1 DESCRIPTION=Hidden");
        c.run("add WORKORDER " + id + " SHOWTASKS ISTASK=1 WONUM=HWT2 DESCRIPTION=Shown");
        // Only the parent's customer is set, through the console as the restricted user.
        c.run("set WORKORDER " + id + " PLUSPCUSTOMER=HWTC");
        // The check reads through a set opened without the console's user. The where clause
        // carries its own ordering, so HWT1 comes before HWT2.
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WORKORDER", null);
        tasks.setWhere("parent = 'HWT' order by wonum");
        // Both tasks must hold HWTC, the hidden one included.
        assertEquals(bytes.toString(), "HWT1 HWTC HWT2 HWTC", tasks.getMbo(0).getString("WONUM") + " " + tasks.getMbo(0).getString("PLUSPCUSTOMER") + " "
            + tasks.getMbo(1).getString("WONUM") + " " + tasks.getMbo(1).getString("PLUSPCUSTOMER"));
    }

    @Test
    public void aWorkOrdersCustomerReachesTheTasksItsTableHidesFromItsUser() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("TWTU", new PrintStream(bytes, true));
        for (String line : new String[] {"add GROUPUSER GROUPNAME=TWTG USERID=TWTU", "add CONDITION CONDITIONNUM=TWTH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=TWTG OBJECTNAME=WOACTIVITY TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=TWTH", "add PLUSPCUSTOMER CUSTOMER=TWTC STATUS=ACTIVE"})
            c.run(line);
        bytes.reset();
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=TWT");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        c.run("add WORKORDER " + id + " SHOWTASKS ISTASK=1 WONUM=TWT1 DESCRIPTION=Hidden");
        c.run("add WORKORDER " + id + " SHOWTASKS ISTASK=1 WONUM=TWT2 DESCRIPTION=Shown");
        // The WOTRACK screen is filtered to TWT so its tasks table shows that order's tasks.
        c.run("event WOTRACK filterrows WONUM=TWT");
        bytes.reset();
        c.run("rows WOTRACK:tasks"); // the screen's table of the tasks: the user's own
        // The screen's table must list TWT2 but not TWT1, which the description restriction hides.
        assertTrue(bytes.toString(), bytes.toString().contains("WONUM=TWT2") && !bytes.toString().contains("WONUM=TWT1"));
        c.run("event WOTRACK setvalue PLUSPCUSTOMER=TWTC");
        // The customer is set and saved through the screen, not on the record directly.
        c.run("event WOTRACK SAVE");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("WORKORDER", null);
        tasks.setWhere("parent = 'TWT' order by wonum");
        // Both tasks get TWTC, including the one the screen's table never showed.
        assertEquals(bytes.toString(), "TWT1 TWTC TWT2 TWTC", tasks.getMbo(0).getString("WONUM") + " " + tasks.getMbo(0).getString("PLUSPCUSTOMER") + " "
            + tasks.getMbo(1).getString("WONUM") + " " + tasks.getMbo(1).getString("PLUSPCUSTOMER"));
    }

    /** a plan fee given a task id is the task's: it takes the task's work order number (PlusPWPGenBill.save) */
    @Test
    public void aPlanFeeOfATaskIsMovedToTheTask() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=FEEW");
        String id = bytes.toString().trim().replaceAll(".* ", "");
        // The task is added with task id 10 under FEEW.
        c.run("add WORKORDER SITEID=bedford ORGID=eagle WONUM=FEEWT ISTASK=1 PARENT=FEEW TASKID=10");
        // The edit setting allows fees to be edited on orders in WAPPR status, the status a new
        // order starts in.
        c.run("add WPEDITSETTING ORGID=eagle STATUS=WAPPR PLUSPEDITFEES=Y");
        // The fee is added on the parent, FEEW, but names task id 10.
        c.run("add WORKORDER " + id + " PLUSPWPGENBILL TYPE=QUOTE TASKID=10 LINEPRICE=5");
        MboSetRemote fees = MXServer.getMXServer().getMboSet("PLUSPWPGENBILL", null);
        fees.setWhere("taskid = 10 and siteid = 'BEDFORD'");
        // After the save, the fee belongs to FEEWT, the task with that id.
        assertEquals(bytes.toString(), "FEEWT", fees.getMbo(0).getString("WONUM"));
    }
}
