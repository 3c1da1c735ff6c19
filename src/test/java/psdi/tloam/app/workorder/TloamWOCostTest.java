/*
 * Checks the licence costs of TLOAMWO work orders, driven through a console, the server's object
 * sets and, in two tests, a web session. It covers estimates summed from plan lines, the WOTOTAL
 * and WOGRANDTOTAL cost rows with children and grandchildren, costs per job plan task and
 * duplicates of work orders and changes. It also covers the licence a work order is charged to and
 * grand totals for a user under a row restriction. Tests take the last word of an "added" reply as
 * the new record's id and use it in later commands.
 */
package psdi.tloam.app.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A licence-aware work order's licence costs: its plan lines' costs, its totals and its cost view, the licence it is charged to. */
public class TloamWOCostTest
{
    /**
     * Every console reply lands in this one buffer, which run clears before each command.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * run creates it as tester on first use; a test may replace it to act as another user.
     */
    private Console c;

    /**
     * Returns only this command's reply, trimmed.
     */
    private String run(String command) throws Exception
    {
        if (c == null)
            c = new Console("tester", new PrintStream(out, true));
        out.reset();
        c.run(command);
        return out.toString().trim();
    }

    /**
     * Reads as tester; wonum must be given in stored upper case, for example TLC1 for a work order
     * added as tlc1.
     */
    private MboRemote wo(String wonum) throws Exception
    {
        MboSetRemote wos = MXServer.getMXServer().getMboSet("TLOAMWO", MXServer.getMXServer().getUserInfo("tester"));
        wos.setWhere("wonum = '" + wonum + "'");
        return wos.getMbo(0);
    }

    /**
     * Adds a work order and a child task with plan lines, approves the work order, then opens the
     * cost view through app events.
     */
    @Test
    public void thePlanLinesCostsAreTheWorkOrdersLicenceCostInItsTotalsAndCostView() throws Exception
    {
        String id = run("add TLOAMWO WONUM=tlc1 SITEID=bedford").replaceAll(".* ", "");
        run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=tlc1a LINECOST=120");
        run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=tlc1b LINECOST=75.50");
        // The task's own line of 10 stays out of the parent's estimate: 120 + 75.50 = 195.5.
        String task = run("add TLOAMWO WONUM=tlc1t SITEID=bedford PARENT=tlc1 ISTASK=1").replaceAll(".* ", "");
        run("add TLOAMWO " + task + " TLOAMSHOWPLANLICENSE MEMO=tlc1c LINECOST=10");
        MboRemote wo = wo("TLC1");
        assertEquals(195.5, wo.getDouble("estliccost"), 0.001);
        // With no other costs, the total equals the licence cost.
        assertEquals(195.5, wo.getDouble("esttotalcost"), 0.001);
        run("status TLOAMWO " + id + " APPR");
        wo = wo("TLC1");
        // Approval records the same 195.5 as the estimate at approval.
        assertEquals(195.5, wo.getDouble("estatapprtotalcost"), 0.001);

        // the cost view, opened by its event: the licence row (of the work order and its task) before the totals (the work order's own, and with the task's)
        run("event TLOAMWO filterrows WONUM=TLC1");
        // filterrows makes TLC1 the record the app events act on.
        assertEquals("sent viewcosts to tloamwo", run("event TLOAMWO viewcosts"));
        // Each row becomes name, estimate, estimate at approval, and a row of two zeros keeps only
        // its name. Both views give the licence row 205.50 estimated and 195.50 at approval; the
        // TOTAL estimate is 195.50 in WOTOTAL but 205.50 in WOGRANDTOTAL.
        for (String[] view : new String[][] {{"WOTOTAL", "LICENSECOST", "195.50"}, {"WOGRANDTOTAL", "LICENSECOSTS", "205.50"}})
            assertEquals("LABOR MATERIAL SERVICE TOOL " + view[1] + " 205.50 195.50 TOTAL " + view[2] + " 195.50",
                run("list TLOAMWO " + id + " " + view[0]).replaceAll("\\d+  TOTAL=(\\S+)  EST=(\\S+)  ESTATAPPR=(\\S+)  ACT=\\S+", "$1 $2 $3")
                    .replaceAll(" 0.00 0.00", "").replaceAll("\\s+", " "));
    }

    /** the grand total sums the licence costs of a child's own children, read as work orders */
    @Test
    public void theGrandTotalCountsTheLicenceCostsOfAGrandchild() throws Exception
    {
        // GT, GM and GL form a chain, each the parent of the next.
        run("add TLOAMWO WONUM=GT SITEID=BEDFORD");
        run("add TLOAMWO WONUM=GM SITEID=BEDFORD PARENT=GT");
        run("add TLOAMWO WONUM=GL SITEID=BEDFORD PARENT=GM");
        // a parent that is no work order of the site is refused, as a work order's (FldWOParent)
        assertEquals("error system#notvalid [NOPE, PARENT]", run("add TLOAMWO WONUM=GX SITEID=BEDFORD PARENT=NOPE"));
        // The receipt on GT charges its child GM 40, and the one on GM charges its child GL 7, so
        // GT's grand total reaches 47 only if GL counts.
        for (String[] receipt : new String[][] {{"GT", "GM", "40", " ISSUETYPE=RECEIPT"}, {"GM", "GL", "7", ""}}) // no issue type: a receipt, the host's default
            run("add TLOAMMATRECTRANS SITEID=BEDFORD STATUS=COMP WONUM=" + receipt[0] + " TLOAMLICENSENUM=L1 QUANTITY=1" + receipt[3] + " REFWO="
                + receipt[1] + " LOADEDCOST=" + receipt[2]);
        run("event TLOAMWO filterrows WONUM=GT");
        assertEquals("sent viewcosts to tloamwo", run("event TLOAMWO viewcosts"));
        // Each dialog row becomes name and actual cost, and rows at 0.00 are dropped, leaving the
        // licence row and the total at 47.00.
        assertEquals("LICENSECOSTS 47.00 TOTAL 47.00", run("rows TLOAMWO:wograndtotal").replaceAll("\\d+  TOTAL=(\\S+)  EST=\\S+  ESTATAPPR=\\S+  ACT=(\\S+)", "$1 $2")
            .replaceAll("\\S+ 0.00", "").replaceAll("\\s+", " ").trim());
    }

    /** the cost view's dialog table shows the cost rows of the work order shown, its setup() not preceded by a read */
    @Test
    public void theCostViewsDialogShowsTheCostRowsOfEachWorkOrder() throws Exception
    {
        // The inner add's id feeds the outer command, giving tlcv1 a line of 120 and tlcv2 a line
        // of 75.50.
        for (String[] wo : new String[][] {{"tlcv1", "120"}, {"tlcv2", "75.50"}})
            run("add TLOAMWO " + run("add TLOAMWO WONUM=" + wo[0] + " SITEID=bedford").replaceAll(".* ", "") + " TLOAMSHOWPLANLICENSE MEMO=a LINECOST=" + wo[1]);
        // The expected output needs both work orders in the result, tlcv1 first.
        run("event TLOAMWO filterrows WONUM=TLCV");
        String views = "";
        // The views are read before each move: first row, after next, after previous, so they show
        // 120, 75.50, 120.
        for (String move : new String[] {"nextrow", "prevrow", "nextrow"})
        {
            run("event TLOAMWO viewcosts");
            views += run("rows TLOAMWO:viewcosts").replaceAll("\\d+  TOTAL=(\\S+)  EST=(\\S+)  \\S+  \\S+", "$1 $2").replaceAll("\\s+", " ") + "|";
            // Closing the dialog before moving makes the next viewcosts open it afresh for the row
            // shown.
            run("event TLOAMWO dialogclose");
            run("event TLOAMWO " + move);
        }
        assertEquals("LABOR 0.00 MATERIAL 0.00 SERVICE 0.00 TOOL 0.00 LICENSECOST 120.00 TOTAL 120.00|LABOR 0.00 MATERIAL 0.00 SERVICE 0.00 TOOL 0.00 LICENSECOST 75.50 TOTAL 75.50|"
            + "LABOR 0.00 MATERIAL 0.00 SERVICE 0.00 TOOL 0.00 LICENSECOST 120.00 TOTAL 120.00|", views);
    }

    /** a work order given a job plan takes its tasks (copyJobPlanToWorkPlan, each with its JOBTASKID), and a plan line
     *  given one of them counts in that task's licence cost */
    @Test
    public void aPlanLineOfATaskCountsInTheTasksLicenceCost() throws Exception
    {
        String plan = run("add JOBPLAN JPNUM=tlc3p").replaceAll(".* ", "");
        run("add JOBTASK JPNUM=tlc3p JPTASK=10");
        run("add JOBTASK JPNUM=tlc3p JPTASK=20");
        run("status JOBPLAN " + plan + " ACTIVE");
        // Both work orders take the same plan, so the task costs must stay separate for each work
        // order.
        for (String wonum : new String[] {"TLC3", "TLC3X"})
        {
            String id = run("add TLOAMWO WONUM=" + wonum + " SITEID=bedford JPNUM=tlc3p").replaceAll(".* ", "");
            // TASKID=10 is accepted because the work order took task 10 from its plan.
            assertEquals("added TLOAMWPLICENSE", run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=a TASKID=10 LINECOST=5").replaceAll(" \\d+ .*", ""));
            run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=b TASKID=10 LINECOST=2");
            run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=c TASKID=20 LINECOST=7.25");
            // Task 10 holds 5 + 2 = 7.00 and task 20 holds 7.25.
            assertEquals("10 7.00\n20 7.25", run("list TLOAMWO parent = '" + wonum + "' order by taskid").replaceAll("(?m)^.*ESTLICCOST=(\\S+) .* TASKID=(\\d+).*$", "$2 $1"));
        }
    }

    /**
     * Duplicates a licence work order and a change through their apps; each copy must be the
     * record shown and is stored by SAVE.
     */
    @Test
    public void theApplicationsDuplicateShowsTheCopyOfTheRecordShownSavedBySave() throws Exception
    {
        // tlc4's two lines give an estimate of 125.
        String id = run("add TLOAMWO WONUM=tlc4 SITEID=bedford").replaceAll(".* ", "");
        run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=a LINECOST=120");
        run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE MEMO=b LINECOST=5");
        run("add WOCHANGE WONUM=tlc5 SITEID=bedford PMCHGPROGRESS=PLANNED");
        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        String[] copies = new String[2];
        // Each entry pairs an app with the work order it shows.
        String[][] shown = {{"TLOAMWO", "TLC4"}, {"PMCHANGE", "TLC5"}};
        for (int i = 0; i < 2; i++)
        {
            AppInstance app = session.openApp(shown[i][0]);
            app.getAppBean().setUserWhere("wonum = '" + shown[i][1] + "'");
            app.getAppBean().reset();
            // After DUPLICATE the app bean shows the copy, whose new number is read next.
            WebClientRuntime.sendEvent(new WebClientEvent("DUPLICATE", app.getId(), null, session));
            copies[i] = app.getAppBean().getMbo().getString("wonum");
            assertNotEquals("the copy is shown", shown[i][1], copies[i]);
            WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        }
        // the licence work order's copy keeps its licence cost with its copied lines; the change's leaves out its progress and heads its own group
        MboRemote copy = wo(copies[0]);
        assertEquals(2, copy.getMboSet("TLOAMWPLICENSE").count());
        assertEquals(125, copy.getDouble("estliccost"), 0.001);
        MboSetRemote changes = MXServer.getMXServer().getMboSet("WOCHANGE", MXServer.getMXServer().getUserInfo("tester"));
        changes.setWhere("wonum = '" + copies[1] + "'");
        copy = changes.getMbo(0);
        // The copied change must be of class CHANGE, head a group named by its own number and have
        // no progress.
        assertEquals("CHANGE " + copies[1] + " true", copy.getString("woclass") + " " + copy.getString("wogroup") + " " + copy.isNull("pmchgprogress"));
    }

    /** the copy of a work order in progress is a new one, WAPPR with no status date, which takes the lines and reserves as it is approved */
    @Test
    public void theCopyOfAWorkOrderInProgressIsNewAndReservesAsItIsApproved() throws Exception
    {
        // An active licence with capacity 5, linked to software before its status change.
        String licence = run("add TLOAMLICENSE LICENSENUM=lic-tlc6 ORGID=eaglena CAPACITY=5").replaceAll(".* ", "");
        run("add TLOAMLICENSE " + licence + " TLOAMLICSW TLOAMSOFTWAREID=42");
        run("status TLOAMLICENSE " + licence + " ACTIVE");
        String id = run("add TLOAMWO WONUM=tlc6 SITEID=bedford ORGID=eaglena").replaceAll(".* ", "");
        // The line asks for 2 of the capacity at a cost of 30.
        run("add TLOAMWO " + id + " TLOAMSHOWPLANLICENSE LICENSENUM=lic-tlc6 LINECOST=30 REQUESTEDCAP=2");
        // The work order is in progress before it is duplicated.
        run("status TLOAMWO " + id + " INPRG");
        run("event TLOAMWO filterrows WONUM=tlc6");
        assertEquals("sent DUPLICATE to tloamwo", run("event TLOAMWO DUPLICATE"));
        run("event TLOAMWO SAVE");
        MboSetRemote lines = MXServer.getMXServer().getMboSet("TLOAMWPLICENSE", MXServer.getMXServer().getUserInfo("tester"));
        // The copy's line is the only line of this licence on another work order.
        lines.setWhere("licensenum = 'LIC-TLC6' and wonum <> 'TLC6'");
        assertEquals(1, lines.count());
        MboRemote copy = wo(lines.getMbo(0).getString("wonum"));
        // The copy is WAPPR, has no status date and keeps the 30.00 estimate.
        assertEquals("WAPPR true 30.00", copy.getString("status") + " " + copy.isNull("statusdate") + " " + copy.getString("estliccost"));
        run("status TLOAMWO " + copy.getUniqueIDValue() + " APPR");
        MboSetRemote reservations = MXServer.getMXServer().getMboSet("TAMITLICRESERV", null);
        reservations.setWhere("licensenum = 'LIC-TLC6' and refwo = '" + copy.getString("wonum") + "'");
        // Approving the copy makes one reservation that refers to it.
        assertEquals(1, reservations.count());
    }

    /**
     * The licence number goes through console set commands; refusals are read from the replies.
     */
    @Test
    public void theWorkOrderIsChargedToALicenceOfItsOrganizationNotCancelled() throws Exception
    {
        run("add SITE SITEID=tlcsite ORGID=eaglena");
        run("add TLOAMLICENSE LICENSENUM=lic-tlc ORGID=eaglena GLACCOUNT=6400 CAPACITY=1");
        run("add TLOAMLICENSE LICENSENUM=lic-tlcx ORGID=eaglena CAPACITY=1");
        // lic-tlco belongs to another organization.
        run("add TLOAMLICENSE LICENSENUM=lic-tlco ORGID=eaglena2 CAPACITY=1");
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote cancelled = MXServer.getMXServer().getMboSet("TLOAMLICENSE", user);
        cancelled.setWhere("licensenum = 'LIC-TLCX'");
        cancelled.getMbo(0).setValue("status", "CANCELLED");
        cancelled.save();
        String id = run("add TLOAMWO WONUM=tlc2 SITEID=tlcsite").replaceAll(".* ", "");
        // A number with no licence and one of another organization both give licenseNumMissing;
        // the cancelled one gives licCancelled.
        for (String[] refused : new String[][] {{"nolic", "licenseNumMissing"}, {"lic-tlco", "licenseNumMissing"}, {"lic-tlcx", "licCancelled"}})
            assertEquals(refused[0], "error license#" + refused[1], run("set TLOAMWO " + id + " TLOAMLICENSENUM=" + refused[0]));
        run("set TLOAMWO " + id + " TLOAMLICENSENUM=lic-tlc");
        // The work order takes 6400 from lic-tlc as its account.
        assertEquals("6400", wo("TLC2").getString("glaccount"));
    }

    /** the grand total of a restricted user's work order counts each child, one his HIDDEN restriction hides too, as tester's */
    @Test
    public void theGrandTotalCountsAChildHiddenFromItsUser() throws Exception
    {
        // The group, condition and restriction below are added by a console running as HGTU.
        c = new Console("HGTU", new PrintStream(out, true));
        for (String line : new String[] {"add GROUPUSER GROUPNAME=HGTG USERID=HGTU", "add CONDITION CONDITIONNUM=HGTH TYPE=EXPRESSION \"EXPRESSION=description like 'H%'\"",
            "add SECURITYRESTRICT GROUPNAME=HGTG OBJECTNAME=TLOAMWO TYPE=ROW RESTRICTION=HIDDEN CONDITIONNUM=HGTH"})
            run(line);
        String[][] orders = {{"HGT", "", "100"}, {"HGTH", " PARENT=HGT", "20"}, {"HGTS", " PARENT=HGT", "3"}}; // the child hidden once its line is added
        for (String[] wo : orders)
            wo[1] = run("add TLOAMWO SITEID=BEDFORD DESCRIPTION=Shown WONUM=" + wo[0] + wo[1]).replaceAll(".* ", "");
        for (String[] wo : orders)
            run("add TLOAMWO " + wo[1] + " TLOAMSHOWPLANLICENSE MEMO=" + wo[0] + " LINECOST=" + wo[2]);
        // The child is renamed only after its line is added; "Hidden" matches the condition, so
        // HGTU can no longer see HGTH.
        run("set TLOAMWO " + orders[1][1] + " DESCRIPTION=Hidden");
        String totals = "";
        for (String user : new String[] {"HGTU", "tester"})
        {
            // Each user gets a fresh console writing into the same buffer.
            c = new Console(user, new PrintStream(out, true));
            // Keeps the estimate of the TOTAL row.
            totals += run("list TLOAMWO " + orders[0][1] + " WOGRANDTOTAL").replaceAll("(?s).*TOTAL=TOTAL  EST=(\\S+).*", "$1 ");
        }
        // 100 + 20 + 3 = 123 for both users, so the hidden child still counts.
        assertEquals("123.00 123.00 ", totals);
    }
}
