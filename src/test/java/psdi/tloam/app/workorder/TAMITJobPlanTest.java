package psdi.tloam.app.workorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** The licence family's job plans and their job licences: a licence a job plan or a work order uses asks before its status changes. */
public class TAMITJobPlanTest
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console c;

    private String run(String command) throws Exception
    {
        if (c == null)
            c = new Console("tester", new PrintStream(out, true));
        out.reset();
        c.run(command);
        return out.toString().trim();
    }

    private String id(String added)
    {
        return added.replaceAll(".* ", "");
    }

    private void activeLicence(String licensenum) throws Exception
    {
        String id = id(run("add TLOAMLICENSE LICENSENUM=" + licensenum + " ORGID=EAGLENA"));
        run("add TLOAMLICENSE " + id + " TLOAMLICSW TLOAMSOFTWAREID=42");
        run("status TLOAMLICENSE " + id + " ACTIVE");
    }

    @Test
    public void aLicenceOfAnActiveJobPlanOrAnApprovedWorkOrderAsksBeforeItsStatusChanges() throws Exception
    {
        for (String licensenum : new String[] {"TJL1", "TJL2", "TJL3"})
            activeLicence(licensenum);
        String plan = id(run("add TAMITJOBPLAN JPNUM=tjp1 ORGID=EAGLENA"));
        assertEquals("error license#wplicenseProvideValues", run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE"));
        run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE LICENSENUM=TJL1 ORGID=EAGLENA");
        run("status JOBPLAN " + plan + " ACTIVE");
        run("add SITE SITEID=tjsite ORGID=EAGLENA");
        String wo = id(run("add TLOAMWO WONUM=tjw1 SITEID=tjsite"));
        run("add TLOAMWO " + wo + " TLOAMSHOWPLANLICENSE LICENSENUM=TJL2");
        run("status WORKORDER " + wo + " APPR");

        SessionContext session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("TLOAMLICENSE");
        StringBuilder asked = new StringBuilder();
        for (String licensenum : new String[] {"TJL1", "TJL2", "TJL3"})
        {
            app.getAppBean().setAppWhere("licensenum = '" + licensenum + "'");
            app.getAppBean().reset();
            WebClientRuntime.sendEvent(new WebClientEvent("STATUS", app.getId(), null, session));
            asked.append(licensenum).append(session.getMessages()).append(' ');
            session.getMessages().clear();
        }
        assertEquals("TJL1[license#changeStatusJobWO] TJL2[license#changeStatusJobWO] TJL3[] ", asked.toString());
    }

    @Test
    public void aJobPlanDuplicatedOrDeletedTakesItsLicencesAlong() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote plans = MXServer.getMXServer().getMboSet("TAMITJOBPLAN", user);
        TAMITJobPlanRemote plan = (TAMITJobPlanRemote) plans.add();
        plan.setValue("jpnum", "tjp2");
        for (String memo : new String[] {"tjp2a", "tjp2b"})
        {
            MboRemote licence = plan.getMboSet("TAMITJOBLICENSE").add();
            licence.setValue("memo", memo);
            licence.setValue("linecost", 15);
        }
        TAMITJobPlanRemote copy = (TAMITJobPlanRemote) plan.duplicate();
        copy.setValue("jpnum", "tjp2copy");
        plans.save();
        assertEquals(30, copy.getLicCostTotal(), 0.001);
        MboSetRemote licences = MXServer.getMXServer().getMboSet("TAMITJOBLICENSE", user);
        licences.setWhere("jobplanid = " + copy.getUniqueIDValue() + " and memo in ('tjp2a', 'tjp2b')");
        assertEquals(2, licences.count());

        assertEquals("deleted TAMITJOBPLAN " + plan.getUniqueIDValue(), run("delete TAMITJOBPLAN " + plan.getUniqueIDValue()));
        licences.setWhere("jobplanid = " + plan.getUniqueIDValue());
        licences.reset();
        assertEquals(0, licences.count());
    }

    /** a work order given an active job plan (JPNUM) takes its job licences as plan lines (copyJobPlanToWorkPlan), and its
     *  approval (the full status change) reserves them */
    @Test
    public void aWorkOrderTakesItsJobPlansLicencesAndReservesThemOnApproval() throws Exception
    {
        activeLicence("TJR1");
        String plan = id(run("add TAMITJOBPLAN JPNUM=tjrp ORGID=EAGLENA"));
        run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE LICENSENUM=TJR1 ORGID=EAGLENA");
        run("status JOBPLAN " + plan + " ACTIVE");
        run("add SITE SITEID=tjrsite ORGID=EAGLENA");
        assertEquals("moved TLOAMWO", run("status TLOAMWO " + id(run("add TLOAMWO WONUM=tjr1 SITEID=tjrsite JPNUM=TJRP")) + " APPR").replaceAll(" \\d+ to APPR", ""));
        StringBuilder got = new StringBuilder();
        for (String object : new String[] {"TLOAMWPLICENSE", "TAMITLICRESERV"})
        {
            MboSetRemote rows = MXServer.getMXServer().getMboSet(object, null);
            rows.setWhere("licensenum = 'TJR1'");
            for (int i = 0; rows.getMbo(i) != null; i++)
                got.append(rows.getMbo(i).getString(object.equals("TLOAMWPLICENSE") ? "wonum" : "refwo")).append(' ');
        }
        assertEquals("TJR1 TJR1 ", got.toString());
    }

    /** a work order's job plan must be one that exists (the host's FldWOJobPlan) */
    @Test
    public void aWorkOrderIsRefusedAJobPlanThatDoesNotExist() throws Exception
    {
        assertEquals("error system#notvalid [NOPLAN, JPNUM]", run("add TLOAMWO WONUM=tjn1 JPNUM=NOPLAN"));
    }

    /** the licence lines a work order copies from its job plan count in its licence cost (their cost copied by the
     *  crossover runs FldWPLicenseLineCost), which its approval keeps */
    @Test
    public void aWorkOrdersLicenceCostCountsTheLinesOfItsJobPlan() throws Exception
    {
        String plan = id(run("add TAMITJOBPLAN JPNUM=tjc ORGID=EAGLENA"));
        run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE MEMO=a LINECOST=40");
        run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE MEMO=b LINECOST=15");
        run("add SITE SITEID=tjcsite ORGID=EAGLENA");
        run("status TLOAMWO " + id(run("add TLOAMWO WONUM=tjc1 SITEID=tjcsite JPNUM=TJC")) + " APPR");
        assertEquals("ESTLICCOST=55.00  ESTATAPPRLICCOST=55.00", run("list TLOAMWO wonum = 'TJC1'").replaceAll(".*(ESTLICCOST=\\S+  ESTATAPPRLICCOST=\\S+).*", "$1"));
    }

    /** a work order given another job plan takes its licence lines on the new plan's task (the earlier
     *  plan's tasks deleted and taken out of its tasks, MboSet.deleteAndRemove), none left on a task removed, and its licence
     *  cost, as its task's, is that of the lines it now holds: a copied line's counts on its task (WO.getWOforTask), none left
     *  on the work order when the plan is cleared */
    @Test
    public void aWorkOrderGivenAnotherJobPlanPutsItsLinesOnTheNewPlansTask() throws Exception
    {
        for (String[] p : new String[][] {{"TJA", "a10 40 10"}, {"TJB", "b10 15 10", "b 21"}})
        {
            String plan = id(run("add TAMITJOBPLAN JPNUM=" + p[0] + " ORGID=EAGLENA"));
            run("add JOBTASK JPNUM=" + p[0] + " JPTASK=10");
            for (int i = 1; i < p.length; i++)
            {
                String[] line = p[i].split(" ");
                run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE MEMO=" + line[0] + " LINECOST=" + line[1] + (line.length > 2 ? " JPTASK=" + line[2] : ""));
            }
            run("status JOBPLAN " + plan + " ACTIVE");
        }
        run("add SITE SITEID=tjpsite ORGID=EAGLENA");
        String wo = id(run("add TLOAMWO WONUM=tjp1 SITEID=tjpsite"));
        run("add TLOAMWO " + wo + " TLOAMSHOWPLANLICENSE MEMO=hand LINECOST=5");
        String got = "";
        for (String jpnum : new String[] {"TJA", "TJB", "TJA", ""})
        {
            run("set TLOAMWO " + wo + " JPNUM=" + jpnum);
            String tasks = run("list TLOAMWO parent = 'TJP1' and siteid = 'TJPSITE'"), task = tasks.replaceAll("(?s).*WONUM=(\\S+).*", "$1") + " ";
            got += run("list TLOAMWO wonum = 'TJP1'").replaceAll(".*ESTLICCOST=(\\S+).*", "$1") + " " + tasks.replaceAll("(?s).*ESTLICCOST=(\\S+).*", "$1") + " "
                + run("list TLOAMWPLICENSE siteid = 'TJPSITE' order by memo").replaceAll("(?m)^.*WONUM=(\\S+) .*MEMO=(\\S+) .*$", "$2:$1 ").replace(":" + task, ":task ").trim().replaceAll("\\s+", " ") + "|";
        }
        assertEquals("5.00 40.00 a10:task hand:TJP1|21.00 15.00 b10:task b:TJP1|0.00 40.00 a10:task|0.00  |", got);
    }

    /** a job plan's totals: its lines' costs by kind (JobPlan.getTotals), its job licences' added to their sum */
    @Test
    public void aJobPlansTotalsAddItsLicences() throws Exception
    {
        TAMITJobPlan plan = (TAMITJobPlan) MXServer.getMXServer().getMboSet("TAMITJOBPLAN", MXServer.getMXServer().getUserInfo("tester")).add();
        plan.setValue("jpnum", "tjtot");
        plan.getMboSet("JOBMATERIAL").add().setValue("linecost", 10);
        plan.getMboSet("JOBTOOL").add().setValue("linecost", 5);
        plan.getMboSet("TAMITJOBLICENSE").add().setValue("linecost", 15);
        MboRemote deleted = plan.getMboSet("TAMITJOBLICENSE").add();
        deleted.setValue("linecost", 7);
        deleted.delete();
        assertEquals("[0.0, 10.0, 0.0, 5.0, 30.0, 15.0]", plan.getTotals(null).toString());
    }

    /** a labor line on the family's job plan takes its plan's revision and its craft's rate (JobLabor.add, as on JOBPLAN) */
    @Test
    public void aLaborLineOfTheFamilysJobPlanCostsItsHoursAtItsCraftsRate() throws Exception
    {
        run("add CRAFTRATE CRAFT=TJLC ORGID=EAGLENA RATE=40");
        String plan = id(run("add TAMITJOBPLAN JPNUM=tjlab ORGID=EAGLENA"));
        String line = id(run("add TAMITJOBPLAN " + plan + " JOBLABOR CRAFT=TJLC LABORHRS=2").replace(" to TAMITJOBPLAN " + plan, ""));
        assertEquals("PAYRATE=40.00  LINECOST=80.00", run("list JOBLABOR joblaborid = " + line).replaceAll(".*(PAYRATE=\\S+  LINECOST=\\S+).*", "$1"));
    }

    /** a job licence's task is taken when its job plan has that task, else refused (TAMITFldJobPlanTask on JPTASK) */
    @Test
    public void aJobLicencesTaskMustBeATaskOfItsPlan() throws Exception
    {
        activeLicence("TJT1");
        for (String jpnum : new String[] {"tjtp1", "tjtp2"})
        {
            String plan = id(run("add TAMITJOBPLAN JPNUM=" + jpnum + " ORGID=EAGLENA"));
            run("add JOBTASK JPNUM=" + jpnum + " JPTASK=10");
            assertEquals("added TAMITJOBLICENSE", run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE LICENSENUM=TJT1 ORGID=EAGLENA JPTASK=10").replaceAll(" \\d+ to .*", ""));
            assertEquals("error jobplan#notvalidjptask [JPTASK, 20]", run("add TAMITJOBPLAN " + plan + " TAMITJOBLICENSE LICENSENUM=TJT1 ORGID=EAGLENA JPTASK=20"));
        }
    }

    /** a work order deleted takes the tasks of its job plan and the child work order a nested plan made (SHOWCHILDREN)
     *  with its own task, so a new one of its number has none; an approved one is refused (workorder#WoNoDeleteAppr) */
    @Test
    public void aWorkOrderDeletedTakesItsTasksAndChildren() throws Exception
    {
        run("add JOBPLAN JPNUM=TJD2");
        run("add JOBTASK JPNUM=TJD2 JPTASK=10");
        run("add JOBPLAN JPNUM=TJD1");
        run("add JOBTASK JPNUM=TJD1 JPTASK=10");
        run("add JOBTASK JPNUM=TJD1 JPTASK=20 NESTEDJPNUM=TJD2");
        run("add SITE SITEID=tjdsite ORGID=EAGLENA");
        String kept = id(run("add TLOAMWO WONUM=tjd9 SITEID=tjdsite JPNUM=TJD1"));
        run("status TLOAMWO " + kept + " APPR");
        assertEquals("error workorder#WoNoDeleteAppr", run("delete TLOAMWO " + kept));
        run("delete TLOAMWO " + id(run("add TLOAMWO WONUM=tjd1 SITEID=tjdsite JPNUM=TJD1")));
        assertEquals(4, run("list WORKORDER siteid = 'TJDSITE'").split("\n").length);
        assertEquals("", run("list TLOAMWO " + id(run("add TLOAMWO WONUM=tjd1 SITEID=tjdsite")) + " CHILDREN"));
    }

    /** typed into the start: a licence work order's tasks (of class WORKORDER, which WORKORDER's SHOWTASKS, over
     *  WOACTIVITY, does not read) go with it deleted as a work order, by the start or on the work orders' screen */
    @Test
    public void aLicenceWorkOrderDeletedAsAWorkOrderTakesItsTasks() throws Exception
    {
        run("add JOBPLAN JPNUM=TJW1");
        run("add JOBTASK JPNUM=TJW1 JPTASK=10");
        run("add JOBTASK JPNUM=TJW1 JPTASK=20");
        run("add SITE SITEID=tjwsite ORGID=EAGLENA");
        run("delete WORKORDER " + id(run("add TLOAMWO WONUM=tjw1 SITEID=tjwsite JPNUM=TJW1")));
        run("add TLOAMWO WONUM=tjw2 SITEID=tjwsite JPNUM=TJW1");
        run("event WOTRACK filterrows WONUM=TJW2");
        run("event WOTRACK DELETE");
        run("event WOTRACK SAVE");
        assertEquals("", run("list WORKORDER siteid = 'TJWSITE'"));
    }
}
