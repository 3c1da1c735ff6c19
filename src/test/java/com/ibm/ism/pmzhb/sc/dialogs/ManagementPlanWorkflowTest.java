/*
 * Exercises how management plans start workflows on landscape workorders, against a running
 * server. Private helpers add WFPROCESS revisions and read a process's active revision. Another
 * builds a definition with one instance and plan and opens PMZHBSI on it, and others send the
 * start event and run Console commands, returning their output or an added record's id. The tests
 * cover revision activation when the service starts, lookup lists for workflows and good-practice
 * plans, the links written into a new workorder's specification, and refusals. They also cover
 * pre-sub-workflow, custom sub-process and job plan actions, and instantiation from a definition.
 * plans and the instantiate test set session, which start reads, so start must follow plans.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WFInstanceRemote;

/** The workflows of management plans: the landscape workorder service activates their latest revisions at start; a plan of a service instance, or the initial plan of a new instance of a definition, starts its workflow on a new landscape workorder, and its sub-workflows on the workorder. */
public class ManagementPlanWorkflowTest
{
    /**
     * Replaced on each call of plans and by the instantiate test. Between tests it can still hold
     * the previous test's session.
     */
    private SessionContext session;

    /** a revision of a process of landscape workorders */
    private void revision(String process, int rev, boolean active) throws Exception
    {
        // Each call saves one WFPROCESS row at once, on the landscape workorder object.
        MboSetRemote revisions = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        MboRemote r = revisions.add();
        r.setValue("PROCESSNAME", process);
        r.setValue("PROCESSREV", rev);
        r.setValue("OBJECTNAME", "PMZHBWLSWO");
        r.setValue("ACTIVE", active);
        revisions.save();
    }

    /**
     * Gives the active revision's number when exactly one revision is active. Otherwise it gives
     * the count, such as "0 active" or "2 active", so a failing assertion shows how many there
     * were.
     */
    private String active(String process) throws Exception
    {
        MboSetRemote revisions = MXServer.getMXServer().getMboSet("WFPROCESS", null);
        revisions.setWhere("processname = '" + process + "' and active = 1");
        return revisions.count() == 1 ? revisions.getMbo(0).getString("PROCESSREV") : revisions.count() + " active";
    }

    @Test
    public void theServiceStartActivatesTheLatestRevisionOfItsWorkflows() throws Exception
    {
        // Revision 1 is active and revision 2 is not, so the check before init reads "1".
        revision("PMZHBCEHWF", 1, true);
        revision("PMZHBCEHWF", 2, false);
        assertEquals("1", active("PMZHBCEHWF"));
        ((AppService) MXServer.getMXServer().lookup("PMZHBWLSWOSV")).init();
        // After init, revision 2 is the one active revision, which means revision 1 was
        // deactivated.
        assertEquals("2", active("PMZHBCEHWF"));
    }

    /** the service instance application opened on a new instance whose plan runs that workflow, its plans' table (a workflow helper) as the registry places it */
    private DataBean plans(String name, String process) throws Exception
    {
        // The definition, its instance and the instance's plan are made in memory and written by
        // one save.
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "workflow " + name);
        sd.setValue("SDNUM", name);
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", name + "-1");
        MboRemote plan = si.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "modify");
        plan.setValue("PROCESSNAME", process);
        definitions.save();
        // A new web session for each call. The returned bean belongs to it.
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSI");
        app.getAppBean().setUserWhere("name = '" + name + "-1'");
        app.getAppBean().reset();
        // The current row of plans is the instance's plan made above.
        return app.getDataBean("plans");
    }

    private String start(DataBean plans) throws Exception
    {
        // Cleared so that the returned text holds only this start's messages.
        session.getMessages().clear();
        // The event goes to the plans bean, so its current plan is started.
        WebClientRuntime.sendEvent(new WebClientEvent("startModifyWorkflow", "plans", null, session));
        return session.getMessages().toString();
    }

    /** what the start answers to a command */
    private String run(String command) throws Exception
    {
        // A new Console for each command, writing into its own buffer. Trimming drops the trailing
        // line break.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run(command);
        return bytes.toString().trim();
    }

    /** a process picked from a plan's workflow list (FldManagementPlanWFName, relationship processname=:SUBWORKFLOW_NAME) gives the
     *  plan its name */
    @Test
    public void aProcessPickedFromItsListNamesThePlansWorkflow() throws Exception
    {
        // Both processes are active, so both can appear in the list.
        revision("MPWFPICKA", 1, true);
        revision("MPWFPICKB", 1, true);
        for (String process : new String[] {"MPWFPICKA", "MPWFPICKB"})
        {
            // A new plan for each process, made with the tester's user info.
            MboRemote plan = MXServer.getMXServer().getMboSet("PMZHBSMPLN", MXServer.getMXServer().getUserInfo("tester")).add();
            // The first listener of SUBWORKFLOW_NAME, cast to MAXTableDomain. Its list and its
            // lookup are used directly.
            psdi.mbo.MAXTableDomain field = ((psdi.mbo.Mbo) plan).getMboValue("SUBWORKFLOW_NAME").<psdi.mbo.MAXTableDomain[]>getListeners()[0];
            MboSetRemote list = field.getList();
            MboRemote picked = null;
            // Walks the list until getMbo returns null. picked keeps the last row whose name
            // matches, and stays null if none does.
            for (int i = 0; list.getMbo(i) != null; i++)
                picked = list.getMbo(i).getString("PROCESSNAME").equals(process) ? list.getMbo(i) : picked;
            field.setValueFromLookup(picked);
            // The lookup copied the process name into the plan's field.
            assertEquals(process, plan.getString("SUBWORKFLOW_NAME"));
        }
    }

    /** a good practice's management plan (FldGoodPracticeManagementPlanId) is the plan's number (MPNUM): typed, or picked from the plans
     *  of its service instance (a type's: of its monitoring definition's service definition); an unknown one is refused; the start dialog of a good practice's plan (StartMgmtPlan), on the problem determination workorder's screen, reads that plan */
    @Test
    public void aGoodPracticeTakesItsPlanByNumberTypedOrPickedAndItsStartReadsThatPlan() throws Exception
    {
        DataBean plans = plans("MPW9", "MPWFMOD");
        // The instance's id, which the plans and good practices below name as their owner or
        // instance.
        String si = plans.getMbo().getString("SERVICEDEFINITIONORINSTANCEID");
        // Gives the helper's plan the number GPMP9, so both plans of the instance have numbers.
        run("set PMZHBSMPLN " + plans.getMbo().getUniqueIDValue() + " MPNUM=GPMP9");
        run("add PMZHBSMPLN NAME=second MPNUM=GPMP10 JPNUM=JP1 OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + si);
        String typed = run("add PMZHBPBPT NAME=typed MANAGEMENTPLANID=GPMP9");
        assertTrue(typed, typed.startsWith("added PMZHBPBPT "));
        String typedInstance = run("add PMZHBPBPI NAME=typed MANAGEMENTPLANID=GPMP10");
        assertTrue(typedInstance.startsWith("added PMZHBPBPI "));
        // A number that matches no plan is refused with system#notvalid, naming the value and the
        // field.
        assertEquals("error system#notvalid [GPMPX, MANAGEMENTPLANID]", run("add PMZHBPBPI NAME=unknown MANAGEMENTPLANID=GPMPX"));
        // substring(16) drops "added PMZHBPMDI ", which is 16 characters, and leaves the id.
        String mdi = run("add PMZHBPMDI SERVICEINSTANCEID=" + si).substring(16); // the good practice's scenario, agent, definition of si
        // substring(15) drops "added PMZHBWTN ", which is 15 characters.
        String node = run("add PMZHBWTN NAME=gpnode PRIMARY_IDENTIFIER=gphost.example.com").substring(15); // the agent's, on that host
        // substring(16) drops "added PMZHBPLAI ", and the next line drops "added PMZHBPSCI " the
        // same way.
        String lai = run("add PMZHBPLAI MONITORINGDEFINITIONINSTANCEID=" + mdi + " TOPOLOGYNODEINSTANCEID=" + node).substring(16);
        String sci = run("add PMZHBPSCI LOGICALAGENTINSTANCEID=" + lai + " SERVICEINSTANCEID=" + si + " ISPHYSICALSCENARIO=N").substring(16);
        run("add PMZHBPBPI NAME=picked ISMANAGEMENTPRACTICE=Y SCENARIOINSTANCEID=" + sci);
        MboSetRemote gps = MXServer.getMXServer().getMboSet("PMZHBPBPI", MXServer.getMXServer().getUserInfo("tester"));
        gps.setWhere("name = 'picked' and scenarioinstanceid = " + sci);
        // The listener of MANAGEMENTPLANID on the picked good practice, which supplies its lookup
        // list.
        psdi.mbo.MAXTableDomain field = ((psdi.mbo.Mbo) gps.getMbo(0)).getMboValue("MANAGEMENTPLANID").<psdi.mbo.MAXTableDomain[]>getListeners()[0];
        MboSetRemote list = field.getList();
        // The two plans of the instance, GPMP9 and GPMP10.
        assertEquals(2, list.count());
        // GPMP9 is picked whichever of the two positions it holds.
        field.setValueFromLookup(list.getMbo(0).getString("MPNUM").equals("GPMP9") ? list.getMbo(0) : list.getMbo(1));
        gps.save();
        // Read after the save, so the stored value is checked and not only the pending one.
        assertEquals("GPMP9", gps.getMbo(0).getString("MANAGEMENTPLANID"));
        // a type's list: the plans of its monitoring definition's service definition
        String sd = plans.getMbo().getMboSet("SERVICEINSTANCE").getMbo(0).getString("SERVICEDEFINITIONID");
        // Owner type D: a plan of the definition itself, not of the instance.
        run("add PMZHBSMPLN NAME=ofdefinition MPNUM=GPMP11 JPNUM=JP1 OWNERTYPE=D SERVICEDEFINITIONORINSTANCEID=" + sd);
        // split(" ")[2] takes the id after "added" and the table name.
        String md = run("add PMZHBPMD SERVICEDEFINITIONID=" + sd).split(" ")[2];
        String at = run("add PMZHBPMAT MONITORINGDEFINITIONID=" + md).split(" ")[2];
        String st = run("add PMZHBPSCT AGENTTYPEID=" + at).split(" ")[2];
        run("add PMZHBPBPT NAME=picked SCENARIOTYPEID=" + st);
        MboSetRemote types = MXServer.getMXServer().getMboSet("PMZHBPBPT", MXServer.getMXServer().getUserInfo("tester"));
        types.setWhere("name = 'picked' and scenariotypeid = " + st);
        field = ((psdi.mbo.Mbo) types.getMbo(0)).getMboValue("MANAGEMENTPLANID").<psdi.mbo.MAXTableDomain[]>getListeners()[0];
        list = field.getList();
        // A type's list holds only GPMP11, the definition's plan. The instance's plans are not in
        // it.
        assertEquals(1, list.count());
        field.setValueFromLookup(list.getMbo(0));
        types.save();
        assertEquals("GPMP11", types.getMbo(0).getString("MANAGEMENTPLANID"));
        // The MANAGEMENTPLAN relationship resolves the stored number to that same plan.
        assertEquals("GPMP11", types.getMbo(0).getMboSet("MANAGEMENTPLAN").getMbo(0).getString("MPNUM")); // its definition's plan

        // typed into the start: the problem determination workorder's screen (PMZHBPWO) on a workorder of the agent's host, the start
        // dialog (startmgmtplan) of its scenario's management good practices (goodpractices_table): the typed one's plan has its job plan
        // (the service, asked for a workorder of its plan with no service definition, refuses it), the picked one's none
        run("set PMZHBPBPI " + typedInstance.substring(16) + " ISMANAGEMENTPRACTICE=Y SCENARIOINSTANCEID=" + sci);
        // A problem determination workorder on the instance, for the host gphost.
        run("add PMZHBPWO WONUM=GPPD9 SITEID=S1 PMZHBSSVCIID=" + si + " PMZHBPSYS=gphost:LZ");
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(shown, true));
        // Shows the workorder and runs the start dialog once. It then closes the dialog, moves to
        // the next good practice and runs the dialog again.
        for (String event : new String[] {" filterrows WONUM=GPPD9", " startmgmtplan", ":startmgmtplan execute", " dialogclose",
            ":goodpractices_table nextrow", " startmgmtplan", ":startmgmtplan execute"})
            console.run("event PMZHBPWO" + event);
        // Lines starting with "sent" are removed and the remaining breaks become spaces. What is
        // left is one message key per execute, in the order they were run.
        assertEquals("ctjzh#CTJZH3118E ctjzh#CTJZH0001E ", shown.toString().replaceAll("(?m)^sent .*\\R", "").replaceAll("\\R", " "));
    }

    /** typed into the start: a definition's plan P2 and its copies in two instances; the second instance's problem workorder starts its
     *  good practice's plan (startModifyWorkflow on PMZHBPWO's goodpractices_table): the workorder made is of that instance's copy */
    @Test
    public void aGoodPracticeStartsThePlanOfItsOwnInstance() throws Exception
    {
        revision("MPWFGP", 1, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // added returns the id of the record each command made.
        String sd = added(c, out, "add PMZHBSSVCD SDNUM=MPGP NAME=gp");
        added(c, out, "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=modify MPNUM=P2 PROCESSNAME=MPWFGP");
        added(c, out, "add PMZHBPMD SERVICEDEFINITIONID=" + sd);
        added(c, out, "add PMZHBWTOPO NAME=MPGP IS_TEMPLATE=1 OWNER_ID=" + sd);
        String si = null, plan = null;
        // After the loop, si and plan hold the second instance and that instance's copy of P2.
        for (String n : new String[] {"MPGP-1", "MPGP-2"})
        {
            si = added(c, out, "add PMZHBSSVCD " + sd + " SERVICEINSTANCES NAME=" + n);
            plan = added(c, out, "add PMZHBSSVCI " + si + " MANAGEMENTPLANS NAME=modify MPNUM=P2 PROCESSNAME=MPWFGP");
            added(c, out, "add PMZHBWTOPO NAME=" + n + " IS_TEMPLATE=0 OWNER_ID=" + si);
        }
        MboSetRemote mdi = MXServer.getMXServer().getMboSet("PMZHBPMDI", null);
        // The PMZHBPMDI row of the second instance. getMbo(0) needs at least one such row.
        mdi.setWhere("serviceinstanceid = " + si);
        String node = added(c, out, "add PMZHBWTN NAME=mpgpnode PRIMARY_IDENTIFIER=mpgphost.example.com");
        String lai = added(c, out, "add PMZHBPLAI MONITORINGDEFINITIONINSTANCEID=" + mdi.getMbo(0).getUniqueIDValue() + " TOPOLOGYNODEINSTANCEID=" + node);
        String sci = added(c, out, "add PMZHBPSCI LOGICALAGENTINSTANCEID=" + lai + " SERVICEINSTANCEID=" + si + " ISPHYSICALSCENARIO=N");
        // The good practice names plan number P2, which the definition's plan and both copies
        // share.
        String gp = added(c, out, "add PMZHBPSCI " + sci + " MANAGEMENTGOODPRACTICES NAME=restart ISMANAGEMENTPRACTICE=Y MANAGEMENTPLANID=P2");
        added(c, out, "add PMZHBPWO WONUM=MPGPPD SITEID=S1 PMZHBSSVCIID=" + si + " PMZHBPSYS=mpgphost:LZ");
        out.reset();
        c.run("list PMZHBPBPI " + gp + " MANAGEMENTPLAN");
        // The first token of the list output is the plan's id. It must be the second instance's
        // copy.
        assertEquals(plan, out.toString().trim().replaceAll(" .*", ""));
        // Shows the problem workorder and starts its good practice's plan from the
        // goodpractices_table.
        for (String typed : new String[] {"event PMZHBPWO filterrows WONUM=MPGPPD", "event PMZHBPWO:goodpractices_table startModifyWorkflow"})
            c.run(typed);
        MboSetRemote links = MXServer.getMXServer().getMboSet("WORKORDERSPEC", null);
        // The subquery selects workorders linked to the second instance. The outer condition keeps
        // their plan links.
        links.setWhere("assetattrid = 'PMZHB_PMZHBSMPLNID' and wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + si + ")");
        // The started workorder's plan link holds the id of the second instance's copy.
        assertEquals(out.toString(), plan, String.valueOf(links.getMbo(0).getLong("NUMVALUE")));
    }

    @Test
    public void aPlanStartsItsActiveWorkflowOnANewLandscapeWorkorder() throws Exception
    {
        revision("MPWFMOD", 1, true);
        DataBean plans = plans("MPW1", "MPWFMOD");
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'MPWFMOD' and active = 1");
        // No active instance of the process exists before the start.
        assertEquals(0, instances.count());

        String messages = start(plans);
        // Reset requeries, so the instance made by the start is counted.
        instances.reset();
        assertEquals(1, instances.count());
        // The workorder the workflow controls.
        MboRemote wo = ((WFInstanceRemote) instances.getMbo(0)).getControlledMbo();
        assertEquals("[ctjzh#CTJZH0005I_WF_STARTED [MPWFMOD, " + wo.getString("WONUM") + "]]", messages);
        // its classification gave it its specification, which holds the links the service wrote: plan, definition, instance, and
        // the start's instantiation record, saved with it as the workflow starts
        MboRemote plan = plans.getMbo();
        MboRemote si = plan.getMboSet("SERVICEINSTANCE").getMbo(0);
        MboSetRemote links = MXServer.getMXServer().getMboSet("WORKORDERSPEC", null);
        // Ordered by attribute, rows 0 to 3 are the SMPLNID, SSVCDID, SSVCIID and WTIRID links,
        // since SM < SS, SSVCD < SSVCI and S < W.
        links.setWhere("wonum = '" + wo.getString("WONUM") + "' and numvalue is not null");
        links.setOrderBy("assetattrid");
        // Only the name of the fourth link is checked, because the test does not know the
        // instantiation record's id.
        assertEquals("PMZHB_PMZHBWTIRID", links.getMbo(3).getString("ASSETATTRID"));
        assertEquals("PMZHB_PMZHBSMPLNID " + plan.getUniqueIDValue() + ", PMZHB_PMZHBSSVCDID " + si.getLong("SERVICEDEFINITIONID")
                + ", PMZHB_PMZHBSSVCIID " + si.getUniqueIDValue(), links.getMbo(0).getString("ASSETATTRID") + " "
                + links.getMbo(0).getLong("NUMVALUE") + ", " + links.getMbo(1).getString("ASSETATTRID") + " " + links.getMbo(1).getLong("NUMVALUE")
                + ", " + links.getMbo(2).getString("ASSETATTRID") + " " + links.getMbo(2).getLong("NUMVALUE"));
        // The action runs for the new workorder by its unique id.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(); // the workflow's next action finds the plan through the workorder's site
        new Console("tester", new PrintStream(bytes, true)).run("action APPROVALVALIDATIONACTION PMZHBWLSWO " + wo.getUniqueIDValue());
        // The error names the plan "modify" and the instance MPW1-1, both reached from the
        // workorder.
        assertEquals("error ctjzh#CTJZH0008E_NO_APPROVE [modify, MPW1-1]", bytes.toString().trim());
    }

    /** each start takes the workorder it made (the first of its new set), not one made before */
    @Test
    public void twoStartsWorkOnTwoNewWorkorders() throws Exception
    {
        revision("MPWFTWO", 1, true);
        // Each start gets its own definition, instance and session from plans.
        start(plans("MPW7", "MPWFTWO"));
        start(plans("MPW8", "MPWFTWO"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'MPWFTWO' and active = 1");
        assertEquals(2, instances.count());
        // Different OWNERID values mean the two workflows control two different workorders.
        assertTrue(instances.getMbo(0).getLong("OWNERID") != instances.getMbo(1).getLong("OWNERID"));
    }

    @Test
    public void aPlanStartsNoWorkflowThatIsMissingOrInactive() throws Exception
    {
        // No revision of MPWFNONE exists at all.
        assertEquals("[ctjzh#CTJZH0056E_NO_WORKFLOW_FOUND [MPWFNONE]]", start(plans("MPW2", "MPWFNONE")));
        revision("MPWFOFF", 1, false);
        // A revision exists but none is active, which gives a different message.
        assertEquals("[ctjzh#CTJZH1005E_WS_WORKFLOW_INACTIVE [MPWFOFF]]", start(plans("MPW3", "MPWFOFF")));
    }

    @Test
    public void theStartDialogOfAPlanWithItsJobPlanAsksTheServiceForAWorkorderOfNoDefinition() throws Exception
    {
        DataBean plans = plans("MPW4", "MPWFMOD");
        // The job plan is set on the current plan through the bean.
        plans.setValue("JPNUM", "JP1", 11L);
        session.getMessages().clear();
        // Addressed to the application, the event opens the start dialog. The following event runs
        // it.
        WebClientRuntime.sendEvent(new WebClientEvent("startmgmtplan", plans.getApp().getId(), null, session)); // the start dialog of the plan shown
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "startmgmtplan", null, session));
        assertEquals("[ctjzh#CTJZH3118E]", session.getMessages().toString());
    }

    @Test
    public void theWorkflowActionStartsThePlansPreSubWorkflowOnlyWhenActiveElseLogsIt() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // Only an inactive revision at first, so the action must log instead of starting.
        revision("MPWFPRE", 1, false);
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "workflow MPW5");
        sd.setValue("SDNUM", "MPW5");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "MPW5-1");
        MboRemote plan = si.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "modify");
        plan.setValue("PRE_SUBWORKFLOW_NAME", "MPWFPRE");
        definitions.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // The instance is passed as the last argument, along with the number MPW5.
        MboRemote wo = LandscapeWorkorders.add(workorders, "MPW5", null, null, si);
        // A specification row that links the workorder to the plan's id. The action reads the plan
        // through it.
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add(); // the workorder's plan
        spec.setValue("WONUM", "MPW5", 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBSMPLNID", 11L);
        spec.setValue("NUMVALUE", plan.getUniqueIDValue(), 11L);
        workorders.save();

        // Runs as the system user and throws the output away. Results are read from the database.
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        console.run("action EXECPRESUBWORKFLOW PMZHBWLSWO " + wo.getUniqueIDValue());
        // The instance's first log entry carries the key CTJZH0014I.
        assertEquals("CTJZH0014I", si.getMboSet("LOGENTRIES").getMbo(0).getString("MESSAGE_KEY"));

        // With revision 2 active, the same action now starts the pre-sub-workflow.
        revision("MPWFPRE", 2, true);
        console.run("action EXECPRESUBWORKFLOW PMZHBWLSWO " + wo.getUniqueIDValue());
        MboSetRemote instances = server.getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'MPWFPRE' and active = 1");
        // The new workflow instance controls workorder MPW5.
        assertEquals("MPW5", ((WFInstanceRemote) instances.getMbo(0)).getControlledMbo().getString("WONUM"));

        // the instance at the bottom of its call stack, the main process: the workorder is complete
        console.run("action COMPLETEWOACTIVITYACTIONWITHCALLSTACKCHECK PMZHBWLSWO " + wo.getUniqueIDValue());
        workorders.setWhere("wonum = 'MPW5'");
        workorders.reset();
        // After the completion action, the workorder's status is COMP.
        assertEquals("COMP", workorders.getMbo(0).getString("STATUS"));
    }

    @Test
    public void theCustomSubProcessActionPutsTheOperationsWorkflowIntoTheNextSubProcessNode() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // The active process named in the test's own comment.
        revision("PMZHBCBAD", 1, true); // no workflow named for the operation: the replacement
        // A revision row of the main process MPWMAIN, revision 1.
        MboSetRemote revisions = server.getMboSet("WFREVISION", null);
        MboRemote rev = revisions.add();
        rev.setValue("MAINPROCESS", "MPWMAIN");
        rev.setValue("REVISION", 1);
        rev.setValue("PROCESSNAME", "MPWMAIN");
        rev.setValue("PROCESSREV", 1);
        revisions.save();
        MboSetRemote nodes = server.getMboSet("WFNODE", null);
        // Node 1 is a task node and node 2 a sub-process node.
        for (int id = 1; id <= 2; id++)
        {
            MboRemote node = nodes.add();
            node.setValue("PROCESSNAME", "MPWMAIN");
            node.setValue("PROCESSREV", 1);
            node.setValue("NODEID", id);
            node.setValue("NODETYPE", id == 1 ? "TASK" : "SUBPROCESS");
        }
        // An action leading from node 1 to node 2.
        MboRemote link = nodes.getMbo(0).getMboSet("ACTIONS").add();
        link.setValue("MEMBERNODEID", 2);
        // The sub-process node starts out naming MPWOLD.
        MboRemote sub = nodes.getMbo(1).getMboSet("SUBPROCESS").add();
        sub.setValue("PROCESSNAME", "MPWMAIN");
        sub.setValue("PROCESSREV", 1);
        sub.setValue("NODEID", 2);
        sub.setValue("SUBPROCESSNAME", "MPWOLD");
        nodes.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        MboRemote wo = LandscapeWorkorders.add(workorders, "MPW9", null, null, null);
        workorders.save();
        MboSetRemote instances = server.getMboSet("WFINSTANCE", null);
        // A workflow instance built by hand on the workorder, its WFID equal to its own unique id.
        MboRemote instance = instances.add();
        instance.setValue("WFID", instance.getUniqueIDValue(), 11L);
        instance.setValue("PROCESSNAME", "MPWMAIN", 11L);
        instance.setValue("OWNERTABLE", "PMZHBWLSWO", 11L);
        instance.setValue("OWNERID", wo.getUniqueIDValue(), 11L);
        instance.setValue("ACTIVE", true, 11L);
        // One active call-stack entry, standing at node 1 of MPWMAIN revision 1.
        MboRemote stack = instance.getMboSet("CALLSTACK").add();
        stack.setValue("CALLSEQ", 1, 11L);
        stack.setValue("ACTIVE", true, 11L);
        stack.setValue("PROCESSNAME", "MPWMAIN", 11L);
        stack.setValue("PROCESSREV", 1, 11L);
        stack.setValue("NODEID", 1, 11L);
        instances.save();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Console(MXServer.SYSTEM_USER, new PrintStream(out, true)).run("action EXECUTECUSTOMSUBPROCESSACTION PMZHBWLSWO " + wo.getUniqueIDValue());
        // The output holds the confirmation that the action ran.
        assertTrue(out.toString(), out.toString().contains("ran EXECUTECUSTOMSUBPROCESSACTION"));
        revisions.setWhere("mainprocess = 'MPWMAIN' and processname = 'PMZHBCBAD'");
        revisions.reset();
        // A revision row for PMZHBCBAD under main process MPWMAIN, at revision 1.
        assertEquals(1, revisions.getMbo(0).getInt("PROCESSREV"));
        MboSetRemote subs = server.getMboSet("WFSUBPROCESS", null);
        subs.setWhere("processname = 'MPWMAIN'");
        // The sub-process node now names PMZHBCBAD in place of MPWOLD.
        assertEquals("PMZHBCBAD", subs.getMbo(0).getString("SUBPROCESSNAME"));
    }

    @Test
    public void aDefinitionMakesANamedInstanceAndStartsItsInitialPlansWorkflow() throws Exception
    {
        revision("MPWFINIT", 1, true);
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "workflow MPW6");
        sd.setValue("SDNUM", "MPW6");
        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "install");
        // The definition's initial plan, whose workflow instantiation starts.
        plan.setValue("IS_INITIAL", true);
        plan.setValue("PROCESSNAME", "MPWFINIT");
        definitions.save();
        session = new SessionContext(MXServer.getMXServer().getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBSD");
        app.getAppBean().setUserWhere("sdnum = 'MPW6'");
        app.getAppBean().reset();
        WebClientRuntime.sendEvent(new WebClientEvent("instantiate", app.getId(), null, session)); // the dialog the registry places
        // Executed with no instance name typed, which is refused with CTJZH0035E.
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "instantiate", null, session));
        assertEquals("[ctjzh#CTJZH0035E]", session.getMessages().toString());

        session.getMessages().clear();
        // The name is set through the dialog's bean before the second execute.
        app.getDataBean("instantiate").setValue("NEWINSTANCENAME", "MPW6-1"); // typed into the dialog, the definition's field
        WebClientRuntime.sendEvent(new WebClientEvent("execute", "instantiate", null, session));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        instances.setWhere("name = 'MPW6-1'");
        // The new instance is in status DESIGN.
        assertEquals("DESIGN", instances.getMbo(0).getString("STATUS"));
        MboSetRemote workflows = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        workflows.setWhere("processname = 'MPWFINIT' and active = 1");
        MboRemote wo = ((WFInstanceRemote) workflows.getMbo(0)).getControlledMbo();
        // The workorder has a non-empty number.
        assertTrue(wo.getString("WONUM").length() > 0); // numbered as a work order
        assertEquals("[ctjzh#CTJZH0005I_WF_STARTED [MPWFINIT, " + wo.getString("WONUM") + "]]", session.getMessages().toString());
    }

    /** typed into the start: the dialog is on the definition the screen shows, after another command opened the screen again */
    @Test
    public void theInstantiateDialogIsOnTheDefinitionShown() throws Exception
    {
        revision("MPWFSHOWN", 1, true);
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        for (String n : new String[] {"SHOWN7A", "SHOWN7B"})
        {
            MboRemote sd = definitions.add();
            sd.setValue("NAME", "shown " + n);
            sd.setValue("SDNUM", n);
            MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
            plan.setValue("NAME", "install");
            plan.setValue("IS_INITIAL", true);
            plan.setValue("PROCESSNAME", "MPWFSHOWN");
        }
        definitions.save();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // Shows SHOWN7A, then runs an unrelated add before the dialog. The first execute has no
        // name, the name is then typed, and the rows are printed before the second execute.
        for (String typed : new String[] {"event PMZHBSD filterrows SDNUM=SHOWN7A", "add ASSETATTRIBUTE ASSETATTRID=SHOWN7X", "event PMZHBSD instantiate",
            "event PMZHBSD:instantiate execute", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=SHOWN7-1", "rows PMZHBSD", "event PMZHBSD:instantiate execute"})
            c.run(typed);
        // The output starts with the filter and the add, and the refusal follows directly after
        // the dialog was sent.
        assertTrue(out.toString(), out.toString().startsWith("sent filterrows to pmzhbsd\nadded ASSETATTRIBUTE")
            && out.toString().contains("sent instantiate to pmzhbsd\nctjzh#CTJZH0035E\n"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        instances.setWhere("name = 'SHOWN7-1'");
        // The instance belongs to SHOWN7A, the definition shown before the other command ran.
        assertEquals("shown SHOWN7A", instances.getMbo(0).getMboSet("SERVICEDEFINITION").getMbo(0).getString("NAME"));
    }

    /** typed into the start: a definition kept for service requests refuses its initial plan and keeps no instance, not even after a save */
    @Test
    public void aDefinitionKeptForRequestsMakesNoInstance() throws Exception
    {
        revision("MPWFSR", 1, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // A definition flagged ONLY_TRIGGERED_BY_SR.
        String sd = added(c, out, "add PMZHBSSVCD SDNUM=MPSR9 NAME=requests ONLY_TRIGGERED_BY_SR=Y");
        added(c, out, "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=MPWFSR");
        out.reset();
        // The execute is refused, and the save that follows still stores no instance.
        for (String typed : new String[] {"event PMZHBSD filterrows SDNUM=MPSR9", "event PMZHBSD instantiate", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=MPSR9-1",
            "event PMZHBSD:instantiate execute", "event PMZHBSD SAVE"})
            c.run(typed);
        assertTrue(out.toString(), out.toString().contains("ctjzh#CTJZH0069E"));
        MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
        instances.setWhere("name = 'MPSR9-1'");
        // No instance with the typed name exists.
        assertEquals(0, instances.count());
    }

    /** typed into the start: the id of the record added */
    private static String added(Console c, ByteArrayOutputStream out, String typed)
    {
        // Reset first, so the search sees only this command's output.
        out.reset();
        c.run(typed);
        // Finds the first "added <table> <digits>" in the output.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("added \\w+ (\\d+)").matcher(out.toString());
        // A command that added nothing fails with the command and its output as the message.
        assertTrue(typed + ": " + out, m.find());
        return m.group(1);
    }

    /** the executing node, target node and operation of each task of a plan, read under it */
    private static String tasks(String where) throws Exception
    {
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PMZHBSMPLN", null);
        plans.setWhere(where);
        // The first plan matching the condition.
        MboSetRemote tasks = plans.getMbo(0).getMboSet("TASKS");
        String ends = "";
        // Walks the tasks until getMbo returns null. Each adds "executing>target:operation " to
        // the text, so two tasks give two such groups.
        for (int i = 0; tasks.getMbo(i) != null; i++)
            ends += tasks.getMbo(i).getString("PMZHBWTNID_EXECUTING") + ">" + tasks.getMbo(i).getString("PMZHBWTNID_TARGET") + ":" + tasks.getMbo(i).getString("PMZHBWTNOPID") + " ";
        return ends;
    }

    /** typed into the start: a plan's tasks shown in their table and saved, then instantiated, keep their nodes and operation (the
     *  name fields show their node's name as they are made, no change of it), and the instance's workorder makes its job plan */
    @Test
    public void aPlansTasksKeepTheirNodesAndOperationShownSavedAndInstantiated() throws Exception
    {
        revision("MPWFTASKS", 1, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        String sd = added(c, out, "add PMZHBSSVCD SDNUM=MPT8 NAME=tasks");
        // A template topology owned by the definition. Its nodes web, app and db follow.
        String topology = added(c, out, "add PMZHBWTOPO NAME=MPT8 IS_TEMPLATE=Y OWNER_ID=" + sd);
        String web = added(c, out, "add PMZHBWTOPO " + topology + " NODES NAME=web");
        String app = added(c, out, "add PMZHBWTOPO " + topology + " NODES NAME=app");
        String db = added(c, out, "add PMZHBWTOPO " + topology + " NODES NAME=db");
        added(c, out, "add JOBPLAN JPNUM=MPT8JP STATUS=ACTIVE");
        // Both operations name the job plan added above.
        String deploy = added(c, out, "add PMZHBWTNOP NAME=deploy OPNUM=MPT8D JPNUM=MPT8JP");
        String backup = added(c, out, "add PMZHBWTNOP NAME=backup OPNUM=MPT8B JPNUM=MPT8JP");
        String plan = added(c, out, "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=MPWFTASKS");
        added(c, out, "add PMZHBSMPLN " + plan + " TASKS DESCRIPTION=t1 PMZHBWTNID_EXECUTING=" + web + " PMZHBWTNID_TARGET=" + app + " PMZHBWTNOPID=" + deploy);
        added(c, out, "add PMZHBSMPLN " + plan + " TASKS DESCRIPTION=t2 PMZHBWTNID_EXECUTING=" + db + " PMZHBWTNID_TARGET=" + db + " PMZHBWTNOPID=" + backup);
        added(c, out, "add PMZHBPMD SERVICEDEFINITIONID=" + sd);
        // The expected text, in the order the tasks were added.
        String kept = web + ">" + app + ":" + deploy + " " + db + ">" + db + ":" + backup + " ";
        // Shows MPT8, prints the task rows, types a description, saves, then instantiates as
        // MPT8-1.
        for (String typed : new String[] {"event PMZHBSD filterrows SDNUM=MPT8", "rows PMZHBSD:mgmttask_table", "event PMZHBSD:mgmttask_table setvalue DESCRIPTION=typed",
            "event PMZHBSD SAVE", "event PMZHBSD instantiate", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=MPT8-1", "event PMZHBSD:instantiate execute"})
            c.run(typed);
        // The definition's tasks keep their nodes and operations after being shown, typed into and
        // saved.
        assertEquals(kept, tasks("pmzhbsmplnid = " + plan));
        // The instance's copy of the plan carries the same ids.
        assertEquals(kept, tasks("ownertype = 'I' and servicedefinitionorinstanceid in (select pmzhbssvciid from pmzhbssvci where name = 'MPT8-1')")); // the instance's
        MboSetRemote workflows = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        workflows.setWhere("processname = 'MPWFTASKS' and active = 1");
        out.reset();
        // The job plan action runs on the workorder of the workflow that instantiation started.
        c.run("action CREATEJOBPLANACTION PMZHBWLSWO " + ((WFInstanceRemote) workflows.getMbo(0)).getControlledMbo().getUniqueIDValue());
        assertEquals("ran CREATEJOBPLANACTION", out.toString().trim());
        out.reset(); // a changed executing node clears the operation, which its name refuses
        c.run("event PMZHBSD:mgmttask_table setvalue TN_EXECUTING_NAME=app");
        // The refusal is printed first, with system#null naming OPERATION_NAME.
        assertTrue(out.toString(), out.toString().startsWith("system#null [OPERATION_NAME]"));
    }
}
