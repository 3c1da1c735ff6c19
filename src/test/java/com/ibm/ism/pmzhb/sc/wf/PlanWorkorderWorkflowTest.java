/*
 * Drives the landscape workorder workflow's actions and conditions through a console, checking
 * their printed results and the rows they write. Most tests start from workorder(), which creates
 * the console writing into a shared buffer, plus a definition, an instance, an initial plan, the
 * workorder and its status record. run() then sends one command naming the workorder's id and
 * returns only that command's trimmed output. Because the console acts on stored rows, each test
 * saves its changes before the command it checks. It then reads results back through fresh sets
 * with a where clause. Tests that do not call workorder() create their own console before any
 * command.
 */
package com.ibm.ism.pmzhb.sc.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow of a management plan's landscape workorder: the approval check, the sub-workflow, return code, expansion and
 * pending change conditions, an operation's agents and events, the job plan generated and started, its input container, the topology conditions (nodes to edit, select, customize), the topology's instantiation, expansion and affected nodes, the service instance's internal state, the start of an asynchronous workflow. */
public class PlanWorkorderWorkflowTest
{
    /**
     * Collects everything the console prints. run() clears it before each command, so a result
     * never includes earlier output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Set by workorder() or by a test itself; run() needs it set, so every test assigns it before
     * its first command.
     */
    private Console console;

    /** a workorder of an initial plan (with a pre sub-workflow) of a new service instance, and its status record */
    private LandscapeWorkorderMboRemote workorder(String name) throws Exception
    {
        // Autoflush is on, so each printed line is in the buffer as soon as the command returns.
        console = new Console("tester", new PrintStream(bytes, true));
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "plan wf " + name);
        sd.setValue("SDNUM", name);
        // The instance and plan are added through the definition's relationships, so the one save
        // below stores all three.
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", name + "-1");
        MboRemote plan = si.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "create");
        plan.setValue("IS_INITIAL", true);
        // Only the pre sub-workflow is named; the conditions on the pre and post sub-workflows
        // rely on that difference.
        plan.setValue("PRE_SUBWORKFLOW_NAME", "PREWF");
        definitions.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        // The workorder number is the test's name, which later lookups such as wonum = 'PWF1' rely
        // on; the new instance is passed as the last argument.
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, name, null, null, si);
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        // This spec row holds the plan's unique id in NUMVALUE, which ties the workorder to its
        // plan.
        spec.setValue("WONUM", name, 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBSMPLNID", 11L);
        spec.setValue("NUMVALUE", plan.getUniqueIDValue(), 11L);
        // The status record is matched by WONUM and SITEID. SETINTSISTATEAPPROVEDACTION later
        // writes SIINTSTATUS into it.
        MboRemote status = wo.getMboSet("PMZHBWLSWOSTATUSREL").add();
        status.setValue("WONUM", name);
        status.setValue("SITEID", "S1");
        // One save stores the workorder together with the spec and status rows added through its
        // relationships.
        workorders.save();
        return wo;
    }

    /** an operation (sequence 1) of the workorder */
    private static LandscapeWorkorderMboRemote operation(String top) throws Exception
    {
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        // The operation's number is the top workorder's number with OP appended; the top
        // workorder's number and an operation class id are passed as well.
        LandscapeWorkorderMboRemote op = LandscapeWorkorders.add(workorders, top + "OP", top, "PMZHBCLSOPWOCLASS", null);
        MboRemote sequence = op.getMboSet("WORKORDERSPECCLASS").add();
        sequence.setValue("WONUM", top + "OP", 11L);
        sequence.setValue("SITEID", "S1", 11L);
        sequence.setValue("ASSETATTRID", "PMZHB_OPERATION_SEQUENCE", 11L);
        // The operation's sequence number, 1, kept as a numeric spec.
        sequence.setValue("NUMVALUE", 1, 11L);
        workorders.save();
        return op;
    }

    private String run(String command, LandscapeWorkorderMboRemote wo) throws Exception
    {
        // Clears the buffer so only this command's output is returned.
        bytes.reset();
        // The command names the workorder's object and unique id, for example "condition ISRCZERO
        // PMZHBWLSWO <id>"; the console prints lines such as "X is true", "ran X" or "error key
        // [args]".
        console.run(command + " PMZHBWLSWO " + wo.getUniqueIDValue());
        return bytes.toString().trim();
    }

    @Test
    public void anInitialPlansWorkorderIsApprovedOnlyWithItsServiceInstance() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF1");
        // Before any approval the action reports CTJZH0008E with the plan's and the instance's
        // names.
        assertEquals("error ctjzh#CTJZH0008E_NO_APPROVE [create, PWF1-1]", run("action APPROVALVALIDATIONACTION", wo));
        // Approving only the workorder moves the error on to the instance, CTJZH0014E.
        wo.changeStatus("APPR", MXServer.getMXServer().getDate(), null);
        wo.getThisMboSet().save();
        assertEquals("error ctjzh#CTJZH0014E_NO_APPROVE_INSTANCE [PWF1-1]", run("action APPROVALVALIDATIONACTION", wo));
        StatefulMboRemote si = (StatefulMboRemote) wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        // The instance is moved through DESIGN to APPROVED, in that order, and saved before the
        // check.
        si.changeStatus("DESIGN", null, null);
        si.changeStatus("APPROVED", null, null);
        si.getThisMboSet().save();
        assertEquals("ran APPROVALVALIDATIONACTION", run("action APPROVALVALIDATIONACTION", wo));

        // This action's output is not checked; its effect is read from the status record.
        run("action SETINTSISTATEAPPROVEDACTION", wo);
        MboSetRemote states = MXServer.getMXServer().getMboSet("PMZHBWLSWOSTATUS", null);
        states.setWhere("wonum = 'PWF1'");
        // The status record is found by its WONUM, which workorder() set to the test's name.
        assertEquals("APPROVED", states.getMbo(0).getString("SIINTSTATUS"));
    }

    @Test
    public void theConditionsReadThePlansSubWorkflowsAndTheReturnCode() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF2");
        // True because workorder() named PREWF as the pre sub-workflow, and false for post because
        // none was named.
        assertEquals("VALIDATEPRESUBWORKFLOW is true", run("condition VALIDATEPRESUBWORKFLOW", wo));
        assertEquals("VALIDATEPOSTSUBWORKFLOW is false", run("condition VALIDATEPOSTSUBWORKFLOW", wo));
        LandscapeWorkorderMboRemote op = operation("PWF2");
        // The operation's input container has no RC yet, so the return code is not zero.
        assertEquals("ISRCZERO is false", run("condition ISRCZERO", op));
        // RC is stored as the string "0" and saved first, because the console works on the
        // workorder it loads by id.
        op.getInputContainer().setValue("RC", "0");
        op.getThisMboSet().save();
        assertEquals("ISRCZERO is true", run("condition ISRCZERO", op));
    }

    /** a workorder with no plan, topology or update package: the sub-workflow actions log their failure to start and the conditions are false */
    @Test
    public void aWorkorderWithoutPlanOrTopologyStartsNoSubWorkflowAndMeetsNoCondition() throws Exception
    {
        // Called here to create the console; the workorder it makes is not the one checked.
        workorder("PWFN");
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        // Null for every optional argument, so this workorder has no plan, no instance and hence
        // no topology.
        LandscapeWorkorderMboRemote wo = LandscapeWorkorders.add(workorders, "PWFN2", null, null, null);
        workorders.save();
        // Only the start is compared, since the action prints more after "ran" when it cannot
        // start a sub-workflow.
        assertTrue(run("action EXECPRESUBWORKFLOW", wo).startsWith("ran EXECPRESUBWORKFLOW"));
        assertTrue(run("action EXECPOSTSUBWORKFLOW", wo).startsWith("ran EXECPOSTSUBWORKFLOW"));
        assertEquals("ISTOPOLOGYWITHUNIQUENESSCONFLICTS is false", run("condition ISTOPOLOGYWITHUNIQUENESSCONFLICTS", wo));
        assertEquals("ISUPDATEPACKAGEREFINED is false", run("condition ISUPDATEPACKAGEREFINED", wo));
    }

    @Test
    public void aPlanNeedingNewNodesIsExpandedAndAnAsyncChangeGoesOn() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF3");
        // Created without a class, the workorder is a plain WORKORDER, so the pending change
        // condition is false for it.
        assertEquals("WORKORDER", wo.getString("WOCLASS")); // typed without a class: a work order, no change that goes on
        assertEquals("CONTINUEPENDINGCHANGEPROCESS is false", run("condition CONTINUEPENDINGCHANGEPROCESS", wo));
        assertEquals("ISEXPANDTOPOLOGYMANAGEMENTPLAN is false", run("condition ISEXPANDTOPOLOGYMANAGEMENTPLAN", wo));
        MboRemote plan = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
        // One requirement asking for a node in CREATION state is enough for the plan to need
        // expansion.
        plan.getMboSet("TOPOLOGY_REQUIREMENTS").add().setValue("REQUIRED_INSTANCE_STATE", "CREATION", 11L);
        plan.getThisMboSet().save();
        assertEquals("ISEXPANDTOPOLOGYMANAGEMENTPLAN is true", run("condition ISEXPANDTOPOLOGYMANAGEMENTPLAN", wo));

        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null); // a change workorder without plan
        LandscapeWorkorderMboRemote change = LandscapeWorkorders.add(workorders, "PWF3C", null, null, null);
        // A CHANGE workorder in preparation without a plan: the expansion check reports CTJZH3115E
        // rather than false.
        change.setValue("WOCLASS", "CHANGE", 11L);
        change.setValue("WFINTSTATUS", "INPREPARATION", 11L);
        // Empty for now; the asynchronous action below writes the workflow instance id into it.
        MboRemote wfid = change.getMboSet("WORKORDERSPECCLASS").add(); // the spec of its class that keeps its workflow
        wfid.setValue("WONUM", "PWF3C", 11L);
        wfid.setValue("SITEID", "S1", 11L);
        wfid.setValue("ASSETATTRID", "PMZHB_WFID", 11L);
        workorders.save();
        assertEquals("error ctjzh#CTJZH3115E", run("condition ISEXPANDTOPOLOGYMANAGEMENTPLAN", change));
        assertEquals("CONTINUEPENDINGCHANGEPROCESS is false", run("condition CONTINUEPENDINGCHANGEPROCESS", change));
        // A correlation row of type ASYNC_WF, whose CORRELATION is the WONUM and SITEID joined by
        // "++", turns the pending change condition true.
        console.run("add PMZHBCRQCOL WONUM=PWF3C SITEID=S1 TYPE=ASYNC_WF CORRELATION=PWF3C++S1");
        assertEquals("CONTINUEPENDINGCHANGEPROCESS is true", run("condition CONTINUEPENDINGCHANGEPROCESS", change));

        console.run("add WFINSTANCE PROCESSNAME=PMZHBSIMOD"); // the workflow engine hands its instance on
        MboSetRemote instances = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        instances.setWhere("processname = 'PMZHBSIMOD'");
        // The action is called directly; the workflow instance goes in the second slot of the
        // parameter array.
        new CallAsyncAction().applyCustomAction(change, new Object[] {null, instances.getMbo(0)});
        // The action sets the internal status to READYSTARTTOP and stores the given instance's id
        // in PMZHB_WFID.
        assertEquals("READYSTARTTOP " + instances.getMbo(0).getUniqueIDValue(), change.getString("WFINTSTATUS") + " " + change.getSpecLong("PMZHB_WFID"));
    }
    @Test
    public void anOperationsInputContainerTellsTheAgentsToDeployAndTheEventsToDistribute() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation(workorder("PWF4").getString("WONUM"));
        // The OS agent flag is 1 and both non-OS flags are 0, so only the OS deployment condition
        // is true.
        op.getInputContainer().setValue("DeployosLinux", "1");
        op.getInputContainer().setValue("DeployNonosDb2", "0");
        op.getInputContainer().setValue("DeployNonosWas", "0");
        op.getThisMboSet().save();
        assertEquals("ISOSAGENTDEPLOYMENT is true", run("condition ISOSAGENTDEPLOYMENT", op));
        assertEquals("ISNONOSAGENTDEPLOYMENT is false", run("condition ISNONOSAGENTDEPLOYMENT", op));
        assertEquals("2", op.getInputContainer().getValue("AGTNUM")); // the agents the last check counted
        // False while EVENTNUM is unset, true once it is 3.
        assertEquals("HASEVENTSTODISTRIBUTE is false", run("condition HASEVENTSTODISTRIBUTE", op));
        op.getInputContainer().setValue("EVENTNUM", "3");
        op.getThisMboSet().save();
        assertEquals("HASEVENTSTODISTRIBUTE is true", run("condition HASEVENTSTODISTRIBUTE", op));
    }
    @Test
    public void aPlansJobPlanIsGeneratedForItsWorkorderAndStarted() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF5");
        // An empty job plan spec; CREATEJOBPLANACTION fills its NUMVALUE with the new job plan's
        // id.
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add(); // the spec of its class that keeps the job plan
        spec.setValue("WONUM", "PWF5", 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_JOBPLANID", 11L);
        wo.getThisMboSet().save();
        MboRemote plan = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
        // The plan's description is expected on the generated job plan.
        plan.setValue("DESCRIPTION", "create PWF5");
        plan.getThisMboSet().save();
        assertEquals("ran CREATEJOBPLANACTION", run("action CREATEJOBPLANACTION", wo));
        MboSetRemote specs = MXServer.getMXServer().getMboSet("WORKORDERSPEC", null);
        specs.setWhere("wonum = 'PWF5' and assetattrid = 'PMZHB_JOBPLANID'");
        MboSetRemote jobPlans = MXServer.getMXServer().getMboSet("JOBPLAN", null);
        // The job plan is found by the id the action wrote into the spec.
        jobPlans.setWhere("jobplanid = " + specs.getMbo(0).getLong("NUMVALUE"));
        assertEquals("create PWF5", jobPlans.getMbo(0).getString("DESCRIPTION"));
        assertEquals("ACTIVE", jobPlans.getMbo(0).getString("STATUS")); // made active, with its status date
        assertFalse(jobPlans.getMbo(0).isNull("STATUSDATE"));
        assertEquals("ISPARAMETERBINDINGSATISFIED is true", run("condition ISPARAMETERBINDINGSATISFIED", wo)); // no task asks for input

        // The instance is approved before the job plan is started.
        StatefulMboRemote si = (StatefulMboRemote) wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0); // approved for its initial plan
        si.changeStatus("DESIGN", null, null);
        si.changeStatus("APPROVED", null, null);
        si.getThisMboSet().save();
        // The output is not checked; the effects are read from a freshly queried workorder, since
        // the object held here predates the action.
        run("action EXECUTEJOBPLANACTION", wo);
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'PWF5'");
        // The workorder now carries the generated job plan's JPNUM and the internal status
        // STARTED.
        assertEquals(jobPlans.getMbo(0).getString("JPNUM") + " STARTED", workorders.getMbo(0).getString("JPNUM") + " " + workorders.getMbo(0).getString("WFINTSTATUS"));
        assertEquals("INPRG", workorders.getMbo(0).getString("STATUS"));
        // Starting the job plan also moves the workorder to INPRG and its instance to TRANSITION.
        assertEquals("TRANSITION", workorders.getMbo(0).getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getString("STATUS"));
    }
    /** typed into the start: a plan whose JPNUM names a job plan with a task, the job plan made for two
     *  instances' workorders: each of a number of its own with the template's task, the template kept (it was
     *  system#duplicatekey [JPNUM=PWFTJP]) */
    @Test
    public void aJobPlanMadeFromAPlansTemplateHasANumberOfItsOwn() throws Exception
    {
        // This test types all its rows into its own console instead of using workorder().
        console = new Console("tester", new PrintStream(bytes, true));
        // A workflow process on PMZHBWLSWO, a template job plan PWFTJP with one task, and a
        // definition, all added by console commands.
        for (String typed : new String[] {"add WFPROCESS PROCESSNAME=PWFT PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1",
            "add JOBPLAN JPNUM=PWFTJP STATUS=ACTIVE", "add JOBTASK JPNUM=PWFTJP JPTASK=10 DESCRIPTION=pwfttask", "add PMZHBSSVCD SDNUM=PWFT NAME=pwft"})
            console.run(typed);
        MboSetRemote found = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        found.setWhere("sdnum = 'PWFT'");
        // The plan is added under the definition's MANAGEMENTPLANS relationship and names both the
        // process and the template job plan.
        console.run("add PMZHBSSVCD " + found.getMbo(0).getUniqueIDValue() + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=PWFT JPNUM=PWFTJP");
        for (int i = 1; i <= 2; i++)
        {
            // Each round instantiates the definition through the application's events: filter to
            // PWFT, open instantiate, name the instance PWFT-i, execute.
            for (String typed : new String[] {"event PMZHBSD filterrows SDNUM=PWFT", "event PMZHBSD instantiate",
                "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=PWFT-" + i, "event PMZHBSD:instantiate execute"})
                console.run(typed);
            found = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
            found.setWhere("name = 'PWFT-" + i + "'");
            long instance = found.getMbo(0).getUniqueIDValue();
            found = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
            // The instance's workorder is found through its spec PMZHB_PMZHBSSVCIID, whose
            // NUMVALUE is the instance id.
            found.setWhere("wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + instance + ")");
            bytes.reset();
            // Typed directly rather than through run(), which takes a LandscapeWorkorderMboRemote.
            console.run("action CREATEJOBPLANACTION PMZHBWLSWO " + found.getMbo(0).getUniqueIDValue());
            assertEquals("ran CREATEJOBPLANACTION", bytes.toString().trim());
        }
        found = MXServer.getMXServer().getMboSet("JOBTASK", null);
        // Tasks with the template's description but another JPNUM are the copies; the template's
        // own task is excluded.
        found.setWhere("description = 'pwfttask' and jpnum <> 'PWFTJP'");
        assertEquals(2, found.count());
        // Two copies on two different job plans, so each workorder's job plan got a number of its
        // own.
        assertFalse(found.getMbo(0).getString("JPNUM").equals(found.getMbo(1).getString("JPNUM")));
    }
    @Test
    public void theTopologyConditionsReadTheServiceInstancesTopology() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF6");
        MboRemote si = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        MboSetRemote topologies = MXServer.getMXServer().getMboSet("PMZHBWTOPO", null);
        // The instance's topology is the non-template one whose OWNER_ID is the instance id.
        topologies.setWhere("is_template = 0 and owner_id = " + si.getUniqueIDValue());
        MboRemote topology = topologies.getMbo(0); // made with the instance
        assertEquals("ISTOPOLOGYNODEATTRCHANGENECESSARY is false", run("condition ISTOPOLOGYNODEATTRCHANGENECESSARY", wo));
        assertEquals("ISTOPOLOGYWITHUNIQUENESSCONFLICTS is false", run("condition ISTOPOLOGYWITHUNIQUENESSCONFLICTS", wo));
        // With no node needing resources, allocation counts as satisfied.
        assertEquals("ISRESOURCEALLOCATIONSATISFIED is true", run("condition ISRESOURCEALLOCATIONSATISFIED", wo));

        // A node in CREATING state marked to be edited turns the attribute change condition true.
        MboRemote node = topology.getMboSet("TOP_NODES").add(); // a node being created, to be edited
        node.setValue("NAME", "server");
        node.setValue("INSTANCE_STATE", "CREATING", 11L);
        node.setValue("TO_BE_EDITED", true, 11L);
        // A uniqueness record on the topology flagged as violated turns the uniqueness condition
        // true.
        MboRemote uniqueness = MXServer.getMXServer().getMboSet("PMZHBWATUD", null).add();
        uniqueness.setValue("TOPOLOGY_ID", topology.getUniqueIDValue(), 11L);
        uniqueness.setValue("IS_VIOLATED", true, 11L);
        uniqueness.getThisMboSet().save();
        // Saving the topology set stores the node added through TOP_NODES.
        topologies.save();
        assertEquals("ISTOPOLOGYNODEATTRCHANGENECESSARY is true", run("condition ISTOPOLOGYNODEATTRCHANGENECESSARY", wo));
        assertEquals("ISTOPOLOGYWITHUNIQUENESSCONFLICTS is true", run("condition ISTOPOLOGYWITHUNIQUENESSCONFLICTS", wo));

        // The allocation record has one CI allocation row with no CI set, so the node's needs are
        // unmet.
        MboRemote rar = MXServer.getMXServer().getMboSet("PMZHBWRAR", null).add(); // the node needs resources: a CI allocation without CI yet
        rar.getMboSet("CIARS").add();
        rar.getThisMboSet().save();
        // The node needs allocation and points to that record, which turns the condition false.
        node.setValue("NEEDS_RESOURCE_ALLOCATION", true, 11L);
        node.setValue("RESOURCE_ALLOCATION_RECORD_ID", rar.getUniqueIDValue(), 11L);
        topologies.save();
        assertEquals("ISRESOURCEALLOCATIONSATISFIED is false", run("condition ISRESOURCEALLOCATIONSATISFIED", wo));
    }
    @Test
    public void aPlanSelectingNodesWaitsForTheirSelection() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF7");
        MboRemote plan = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
        assertEquals("ISTOPOLOGYNODESELECTIONNECESSARY is false", run("condition ISTOPOLOGYNODESELECTIONNECESSARY", wo));
        // A requirement to select a SERVER node for modification makes selection necessary.
        MboRemote requirement = plan.getMboSet("TOPOLOGY_REQUIREMENTS").add(); // a node of class SERVER to modify
        requirement.setValue("REQUIRED_INSTANCE_STATE", "SELFORMOD", 11L);
        requirement.setValue("CLASSSTRUCTUREID", "SERVER", 11L);
        plan.getThisMboSet().save();
        assertEquals("ISTOPOLOGYNODESELECTIONNECESSARY is true", run("condition ISTOPOLOGYNODESELECTIONNECESSARY", wo));
        MboRemote si = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        MboRemote topology = si.getMboSet("SERVICETOPOLOGY").getMbo(0);
        // A SERVER node of the instance's topology marked as selected meets the requirement, so
        // the condition turns false again.
        MboRemote node = topology.getMboSet("NODES").add();
        node.setValue("NAME", "server");
        node.setValue("CLASSIFICATIONID", "SERVER", 11L);
        node.setValue("IS_SELECTED", true, 11L);
        topology.getThisMboSet().save();
        assertEquals("ISTOPOLOGYNODESELECTIONNECESSARY is false", run("condition ISTOPOLOGYNODESELECTIONNECESSARY", wo));
    }
    @Test
    public void anInstancesTopologyIsCustomizedForTheVariableNodesOfItsTemplate() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF8");
        MboRemote si = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        // The definition id spec lets the workorder reach its definition through
        // PMZHBWSERVICEDEFINITIONREL, read on the next line.
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add(); // the workorder's definition, as the service keeps it
        spec.setValue("WONUM", "PWF8", 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBSSVCDID", 11L);
        spec.setValue("NUMVALUE", si.getLong("SERVICEDEFINITIONID"), 11L);
        wo.getThisMboSet().save();
        MboRemote template = wo.getMboSet("PMZHBWSERVICEDEFINITIONREL").getMbo(0).getMboSet("SERVICETOPOLOGY").add();
        template.setValue("NAME", "PWF8", 11L);
        template.setValue("IS_TEMPLATE", true, 11L); // as the definition's INSERT makes it
        MboRemote node = template.getMboSet("NODES").add(); // one server or more
        node.setValue("NAME", "server");
        // A minimum of one with no upper bound leaves the count open, so customization is
        // necessary.
        node.setValue("MIN_CARDINALITY", 1, 11L);
        node.setValue("MAX_CARDINALITY_UNBOUNDED", true, 11L);
        template.getThisMboSet().save();
        assertEquals("ISTOPOLOGYCUSTOMIZATIONNECESSARY is true", run("condition ISTOPOLOGYCUSTOMIZATIONNECESSARY", wo));
        MboRemote customization = si.getMboSet("TOPOLOGYCUSTOMIZATION").getMbo(0); // made with the instance: two servers chosen
        // A CARDINALITY item of 2 for that template node settles the count, and the condition
        // turns false.
        MboRemote item = customization.getMboSet("CUSTOMIZATION_ITEMS").add();
        item.setValue("TOPOLOGY_NODE_ID", node.getUniqueIDValue(), 11L);
        item.setValue("CUSTOMIZATION_TYPE", "CARDINALITY", 11L);
        item.setValue("CARDINALITY", 2, 11L);
        si.getThisMboSet().save();
        assertEquals("ISTOPOLOGYCUSTOMIZATIONNECESSARY is false", run("condition ISTOPOLOGYCUSTOMIZATIONNECESSARY", wo));
    }
    /** a plan creating an app and its module under a variable server of the instantiated topology: under the server's selected
     *  instance the module, whose copy hangs under the app's copy, is left to the app */
    @Test
    public void aCreatedNodesChildUnderASelectedInstanceIsLeftToItsParent() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWFTI");
        MboRemote topology = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0);
        topology.setValue("INTERNAL_STATE", "INSTANTIATED", 11L);
        MboSetRemote nodes = topology.getMboSet("NODES");
        // Layout after the loop: server, app and module are templates; server-1 is the only
        // instance.
        String[] names = {"server", "server-1", "app", "app-1", "module", "module-1"}; // each template, then its copy under the instance
        MboRemote[] node = new MboRemote[names.length];
        for (int i = 0; i < names.length; i++)
        {
            node[i] = nodes.add();
            node[i].setValue("NAME", names[i]);
            // Only index 1, server-1, is not a template.
            node[i].setValue("IS_TEMPLATE", i != 1, 11L);
            // Each node's parent is two places back: app under server, app-1 under server-1,
            // module under app, module-1 under app-1.
            if (i > 1)
                node[i].setValue("PARENT_NODE_ID", node[i - 2].getUniqueIDValue(), 11L);
            // Each odd index is the copy of the template just before it.
            if (i % 2 == 1)
                node[i].setValue("GROUP_TEMPLATE_NODE_ID", node[i - 1].getUniqueIDValue(), 11L);
        }
        // The server is variable and its instance server-1 is selected.
        node[0].setValue("MAX_CARDINALITY_UNBOUNDED", true, 11L);
        node[1].setValue("IS_SELECTED", true, 11L);
        topology.getThisMboSet().save();
        MboRemote plan = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
        // Creation is required for the app and module templates, indexes 2 and 4.
        for (int i : new int[] {2, 4})
        {
            MboRemote requirement = plan.getMboSet("TOPOLOGY_REQUIREMENTS").add();
            requirement.setValue("REQUIRED_INSTANCE_STATE", "CREATION", 11L);
            requirement.setValue("PMZHBWTNID", node[i].getUniqueIDValue(), 11L);
        }
        plan.getThisMboSet().save();
        // False even with a variable server in the chain; the test's name and Javadoc give the
        // intended rule.
        assertEquals("ISTOPOLOGYCUSTOMIZATIONNECESSARY is false", run("condition ISTOPOLOGYCUSTOMIZATIONNECESSARY", wo));
    }
    @Test
    public void theInputContainerTakesTheConstantsOfThePlansGeneratedTasks() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF9");
        // Without tasks the plan is reported empty with CTJZH0054W, and no container is made.
        assertEquals("error ctjzh#CTJZH0054W_EMPTY_MANAGEMENT_PLAN", run("action CREATEINPUTCONTAINERACTION", wo));
        MXServer server = MXServer.getMXServer();
        MboRemote parameter = server.getMboSet("PMZHBWTNOPIF", null).add(); // the operation's input PORT
        // The id 9471009 ties the parameter, the plan task and the generated job task to one
        // operation.
        parameter.setValue("OPERATION_ID", 9471009L);
        parameter.setValue("PARAMETER_NAME", "PORT");
        parameter.setValue("IS_INPUT", true);
        parameter.getThisMboSet().save();
        MboRemote jobPlan = server.getMboSet("JOBPLAN", null).add(); // the plan's generated job plan with its task 10
        jobPlan.setValue("JPNUM", "PWF9JP", 11L);
        MboRemote jobTask = jobPlan.getMboSet("JOBTASK").add();
        // Task 10 is the key under which the container keeps this task's values.
        jobTask.setValue("JPTASK", 10, 11L);
        jobPlan.getThisMboSet().save();
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        spec.setValue("WONUM", "PWF9", 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_JOBPLANID", 11L);
        spec.setValue("NUMVALUE", jobPlan.getUniqueIDValue(), 11L);
        wo.getThisMboSet().save();
        MboRemote plan = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
        MboRemote task = plan.getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", 9471009L, 11L);
        MboRemote mapping = task.getMboSet("PARAMETER_MAPPINGS").add();
        mapping.setValue("PMZHBWTNOPIFID", parameter.getUniqueIDValue(), 11L);
        // A CONSTANT mapping puts its VALUE, 8080, into the container without input from anyone.
        mapping.setValue("USAGE", "CONSTANT", 11L);
        mapping.setValue("VALUE", "8080", 11L);
        MboRemote generated = task.getMboSet("GENERATED_JOBTASKS").add();
        generated.setValue("PMZHBSMPLTID", task.getUniqueIDValue(), 11L);
        generated.setValue("JPNUM", "PWF9JP", 11L);
        // The generated job task row links the plan task to job task 10 of job plan PWF9JP.
        generated.setValue("JOBTASKID", jobTask.getUniqueIDValue(), 11L);
        generated.setValue("PMZHBWTNOPID", 9471009L, 11L);
        plan.getThisMboSet().save();
        assertEquals("ran CREATEINPUTCONTAINERACTION", run("action CREATEINPUTCONTAINERACTION", wo));
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'PWF9'");
        LandscapeWorkorderMboRemote saved = (LandscapeWorkorderMboRemote) workorders.getMbo(0);
        // Read from a freshly queried workorder: under task 10, PORT holds the constant and
        // $$OPERATION_ID the operation id.
        assertEquals("8080 9471009", saved.getInputContainer().getValue(10, "PORT") + " " + saved.getInputContainer().getValue(10, "$$OPERATION_ID"));
    }
    @Test
    public void theTopologyTreeActionInstantiatesTheInstancesTopologyFromItsTemplate() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF10");
        MboRemote si = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        spec.setValue("WONUM", "PWF10", 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBSSVCDID", 11L);
        spec.setValue("NUMVALUE", si.getLong("SERVICEDEFINITIONID"), 11L);
        // An instantiation record referenced by a second spec, PMZHB_PMZHBWTIRID.
        MboRemote record = wo.getMboSet("PMZHBTOPOLOGYINSTANTIATIONREL").add(); // as the plan's start makes it
        // The variable is reused for the second spec row; both are stored by the save below.
        spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        spec.setValue("WONUM", "PWF10", 11L);
        spec.setValue("SITEID", "S1", 11L);
        spec.setValue("ASSETATTRID", "PMZHB_PMZHBWTIRID", 11L);
        spec.setValue("NUMVALUE", record.getUniqueIDValue(), 11L);
        wo.getThisMboSet().save();
        MboRemote template = wo.getMboSet("PMZHBWSERVICEDEFINITIONREL").getMbo(0).getMboSet("SERVICETOPOLOGY").add();
        template.setValue("NAME", "PWF10", 11L);
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote node = template.getMboSet("NODES").add();
        node.setValue("NAME", "server");
        node.setValue("IS_TEMPLATE", true, 11L);
        // The template server may occur once or twice; the customization item below asks for one.
        node.setValue("MIN_CARDINALITY", 1, 11L);
        node.setValue("MAX_CARDINALITY", 2, 11L);
        template.getThisMboSet().save();
        MboRemote item = si.getMboSet("TOPOLOGYCUSTOMIZATION").getMbo(0).getMboSet("CUSTOMIZATION_ITEMS").add(); // one server first
        item.setValue("TOPOLOGY_NODE_ID", node.getUniqueIDValue(), 11L);
        item.setValue("CUSTOMIZATION_TYPE", "CARDINALITY", 11L);
        item.setValue("CARDINALITY", 1, 11L);
        si.getThisMboSet().save();
        assertEquals("ran CREATETOPOLOGYTREEACTION", run("action CREATETOPOLOGYTREEACTION", wo));
        MboSetRemote topologies = MXServer.getMXServer().getMboSet("PMZHBWTOPO", null);
        topologies.setWhere("is_template = 0 and owner_id = " + si.getUniqueIDValue());
        MboRemote topology = topologies.getMbo(0);
        // The instance's topology is now INSTANTIATED with one node named after the template,
        // server.
        assertEquals("INSTANTIATED server", topology.getString("INTERNAL_STATE") + " " + topology.getMboSet("NODES").getMbo(0).getString("NAME"));

        // A creation requirement for the same template node, tied to this workorder by WOID, asks
        // for a second server.
        MboRemote plan = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0); // a plan adding a server
        MboRemote requirement = plan.getMboSet("TOPOLOGY_REQUIREMENTS").add();
        requirement.setValue("REQUIRED_INSTANCE_STATE", "CREATION", 11L);
        requirement.setValue("PMZHBWTNID", node.getUniqueIDValue(), 11L);
        requirement.setValue("WOID", wo.getUniqueIDValue(), 11L);
        plan.getThisMboSet().save();
        assertEquals("ran MODIFYTOPOLOGYTREEACTION", run("action MODIFYTOPOLOGYTREEACTION", wo));
        MboSetRemote nodes = MXServer.getMXServer().getMboSet("PMZHBWTN", null);
        nodes.setWhere("topology_id = " + topology.getUniqueIDValue());
        MboSetRemote requirements = MXServer.getMXServer().getMboSet("PMZHBSMPTR", null);
        requirements.setWhere("woid = " + wo.getUniqueIDValue());
        // Two nodes, the second in CREATING state. No requirement with this WOID remains, so the
        // action consumed it.
        assertEquals("2 CREATING 0", nodes.count() + " " + nodes.getMbo(1).getString("INSTANCE_STATE") + " " + requirements.count()); // the requirement is done
    }
    @Test
    public void theTopologyTreeModificationFailsWhereTheInstanceHasNoTopology() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWFNOTOPO");
        MboRemote topology = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0);
        // The instance's topology is deleted by a console command before the modification runs.
        console.run("delete PMZHBWTOPO " + topology.getUniqueIDValue());
        String ran = run("action MODIFYTOPOLOGYTREEACTION", wo);
        // The output is the failure message, so an unexpected result is shown.
        assertTrue(ran, ran.startsWith("failed"));
    }
    @Test
    public void theNodesBeingCreatedAreTheWorkordersAffectedNodes() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF11");
        MboRemote topology = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getMboSet("SERVICETOPOLOGY").getMbo(0);
        MboRemote node = topology.getMboSet("NODES").add();
        node.setValue("NAME", "server");
        // A node in CREATING state is collected as an affected node with the same state.
        node.setValue("INSTANCE_STATE", "CREATING", 11L);
        topology.getThisMboSet().save();
        assertEquals("ran CREATETOPOLOGYCOLLECTAFFECTEDNODESACTION", run("action CREATETOPOLOGYCOLLECTAFFECTEDNODESACTION", wo));
        MboSetRemote affected = MXServer.getMXServer().getMboSet("PMZHBWMPAN", null);
        affected.setWhere("wonum = 'PWF11'");
        assertEquals(node.getUniqueIDValue() + " CREATING", affected.getMbo(0).getLong("TOPOLOGY_NODE_ID") + " " + affected.getMbo(0).getString("INSTANCE_STATE"));

        // A node in DELETING state that is also selected.
        MboRemote deleted = topology.getMboSet("NODES").add(); // on a modification, also the nodes deleted and selected
        deleted.setValue("NAME", "old");
        deleted.setValue("INSTANCE_STATE", "DELETING", 11L);
        deleted.setValue("IS_SELECTED", true, 11L);
        topology.getThisMboSet().save();
        run("action MODIFYTOPOLOGYCOLLECTAFFECTEDNODESACTION", wo);
        affected = MXServer.getMXServer().getMboSet("PMZHBWMPAN", null);
        // The deleted node gives two affected rows for the workorder: one with IS_SELECTED false
        // and one with it true.
        affected.setWhere("wonum = 'PWF11' and topology_node_id = " + deleted.getUniqueIDValue());
        assertEquals("DELETING false DELETING true", affected.getMbo(0).getString("INSTANCE_STATE") + " " + affected.getMbo(0).getBoolean("IS_SELECTED")
                + " " + affected.getMbo(1).getString("INSTANCE_STATE") + " " + affected.getMbo(1).getBoolean("IS_SELECTED"));
    }
    @Test
    public void theProblemDeterminationTreeGivesTheMonitoredNodesInstanceItsAgents() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF12");
        MboRemote si = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        // The instance's monitoring definition instance is read back; the agents are looked up by
        // its id.
        MboRemote pdi = si.getMboSet("MONITORINGDEFINITIONINSTANCE").getMbo(0); // made with the instance
        MboRemote record = wo.getMboSet("PMZHBTOPOLOGYINSTANTIATIONREL").add();
        // Each pair is a spec attribute and its value: the definition id and the instantiation
        // record's id.
        for (String[] s : new String[][] {{"PMZHB_PMZHBSSVCDID", "" + si.getLong("SERVICEDEFINITIONID")}, {"PMZHB_PMZHBWTIRID", "" + record.getUniqueIDValue()}})
        {
            MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
            spec.setValue("WONUM", "PWF12", 11L);
            spec.setValue("SITEID", "S1", 11L);
            spec.setValue("ASSETATTRID", s[0], 11L);
            spec.setValue("NUMVALUE", s[1], 11L);
        }
        wo.getThisMboSet().save();
        MboRemote agentType = MXServer.getMXServer().getMboSet("PMZHBPMAT", null).add(); // an agent type not bound to a node
        agentType.setValue("NAME", "OS agent");
        agentType.setValue("PRODUCTKEY", "LZ"); // a Linux agent
        agentType.setValue("TOPOLOGYNODEID", -1, 11L);
        agentType.getThisMboSet().save();
        MboRemote template = wo.getMboSet("PMZHBWSERVICEDEFINITIONREL").getMbo(0).getMboSet("SERVICETOPOLOGY").add();
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote node = template.getMboSet("NODES").add(); // a monitored server with the agent type assigned
        node.setValue("NAME", "server");
        node.setValue("IS_MONITORED", true, 11L);
        // The agent type is assigned to the template server, which is monitored.
        node.getMboSet("MONITORING_AGENT_ASSIGNMENTS").add().setValue("AGENT_ID", agentType.getUniqueIDValue(), 11L);
        template.getThisMboSet().save();
        MboRemote instanceNode = si.getMboSet("SERVICETOPOLOGY").getMbo(0).getMboSet("NODES").add(); // its instance
        instanceNode.setValue("NAME", "server");
        MXServer server = MXServer.getMXServer();
        MboSetRemote rows = server.getMboSet("PMZHBWRAR", null); // its CI, on which runs a Linux CI named under the first listed spec attribute
        MboRemote rar = rows.add();
        rows.save();
        instanceNode.setValue("RESOURCE_ALLOCATION_RECORD_ID", rar.getUniqueIDValue(), 11L);
        // Each row gives a table name, then column and value pairs from index 1; for example
        // {"CI", "CINUM", "PWF12VS"} adds one CI with one value set. Together they give the
        // instance node CI PWF12VS, on which CI PWF12OS runs with OPERATINGSYSTEM_NAME Linux.
        for (String[] r : new String[][] {{"PMZHBWCIAR", "RARID", "" + rar.getUniqueIDValue(), "CINUM", "PWF12VS"}, {"CI", "CINUM", "PWF12VS"},
                {"CI", "CINUM", "PWF12OS", "CLASSSTRUCTUREID", "PWF12OS"}, {"CIRELATION", "SOURCECI", "PWF12OS", "TARGETCI", "PWF12VS", "RELATIONNUM", "RELATION.RUNSON"},
                {"CISPEC", "CINUM", "PWF12OS", "CLASSSTRUCTUREID", "PWF12OS", "ASSETATTRID", "OPERATINGSYSTEM_NAME", "ALNVALUE", "Linux"}})
        {
            rows = server.getMboSet(r[0], null);
            MboRemote row = rows.add();
            for (int i = 1; i < r.length; i += 2)
                row.setValue(r[i], r[i + 1], 11L);
            rows.save();
        }
        si.getThisMboSet().save();
        // A group node is saved first, so the member can be added under its CHILDREN.
        MboRemote group = template.getMboSet("NODES").add(); // and a monitored member of a variable group
        group.setValue("NAME", "group");
        template.getThisMboSet().save();
        MboRemote member = group.getMboSet("CHILDREN").add();
        member.setValue("NAME", "member");
        member.setValue("TOPOLOGY_ID", template.getUniqueIDValue(), 11L);
        member.setValue("IS_MONITORED", true, 11L);
        member.getMboSet("MONITORING_AGENT_ASSIGNMENTS").add().setValue("AGENT_ID", agentType.getUniqueIDValue(), 11L);
        template.getThisMboSet().save();
        // The member's node in the instance topology is itself a template for the group's
        // instances.
        MboRemote memberTemplate = si.getMboSet("SERVICETOPOLOGY").getMbo(0).getMboSet("NODES").add(); // the member's instance, a template of the group's instances
        memberTemplate.setValue("NAME", "member");
        memberTemplate.setValue("IS_TEMPLATE", true, 11L);
        si.getThisMboSet().save();
        // Expected agent nodes in the order the query sorts them: the server's instance, then the
        // two group instances.
        String ids = instanceNode.getUniqueIDValue() + " ";
        for (int i = 0; i < 2; i++)
        {
            MboRemote instance = si.getMboSet("SERVICETOPOLOGY").getMbo(0).getMboSet("NODES").add();
            instance.setValue("NAME", "member" + i);
            // Each group instance points at the member template through GROUP_TEMPLATE_NODE_ID.
            instance.setValue("GROUP_TEMPLATE_NODE_ID", memberTemplate.getUniqueIDValue(), 11L);
            si.getThisMboSet().save();
            ids += instance.getUniqueIDValue() + " ";
        }
        // The record's items map each template node to its instance node: server to its instance,
        // member to the member template.
        for (MboRemote[] n : new MboRemote[][] {{node, instanceNode}, {member, memberTemplate}})
        {
            MboRemote item = record.getMboSet("ITEMS").add(); // the template node's instance
            item.setValue("TEMPLATE_NODE_ID", n[0].getUniqueIDValue(), 11L);
            item.setValue("INSTANCE_NODE_ID", n[1].getUniqueIDValue(), 11L);
        }
        wo.getThisMboSet().save();
        assertEquals("ran CREATEPROBLEMDETERMINATIONTREEACTION", run("action CREATEPROBLEMDETERMINATIONTREEACTION", wo));
        MboSetRemote agents = MXServer.getMXServer().getMboSet("PMZHBPLAI", null);
        agents.setWhere("monitoringdefinitioninstanceid = " + pdi.getUniqueIDValue());
        // Ordering by node id makes the string comparable with ids, which lists the nodes in the
        // order they were added.
        agents.setOrderBy("topologynodeinstanceid");
        String got = "";
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; agents.getMbo(i) != null; i++)
            got += agents.getMbo(i).getLong("TOPOLOGYNODEINSTANCEID") + " ";
        assertEquals("OS agent", agents.getMbo(0).getString("NAME"));
        // The member template gets no agent; its group instances get one each.
        assertEquals(ids, got);
    }

    @Test
    public void anOperationsJobPlanTasksAreCopiedIntoThePlansJobPlan() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF13");
        // An operation job plan with two tasks of durations 1 and 1.5.
        console.run("add JOBPLAN JPNUM=PWF13OP STATUS=ACTIVE");
        console.run("add JOBTASK JPNUM=PWF13OP JPTASK=10 DESCRIPTION=first TASKDURATION=1");
        console.run("add JOBTASK JPNUM=PWF13OP JPTASK=20 DESCRIPTION=second TASKDURATION=1.5");
        // The operation refers to that job plan by JPNUM.
        console.run("add PMZHBWTNOP NAME=PWF13OP OPNUM=PWF13OP DESCRIPTION=install JPNUM=PWF13OP"); // a number of its own, as PrepareManualOperationActionTest
        MboSetRemote operations = MXServer.getMXServer().getMboSet("PMZHBWTNOP", null);
        operations.setWhere("name = 'PWF13OP'");
        MboRemote topology = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getMboSet("SERVICETOPOLOGY").add();
        MboRemote node = topology.getMboSet("NODES").add();
        node.setValue("NAME", "server", 11L);
        topology.getThisMboSet().save();
        // The plan task runs the operation on the server, which is both executing and target node.
        MboRemote task = wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0).getMboSet("TASKS").add(); // the operation on the server
        task.setValue("PMZHBWTNID_EXECUTING", node.getUniqueIDValue(), 11L);
        task.setValue("PMZHBWTNID_TARGET", node.getUniqueIDValue(), 11L);
        task.setValue("PMZHBWTNOPID", operations.getMbo(0).getUniqueIDValue(), 11L);
        task.getThisMboSet().save();
        MboRemote spec = wo.getMboSet("WORKORDERSPECCLASS").add();
        spec.setValue("WONUM", "PWF13", 11L);
        spec.setValue("SITEID", "S1", 11L);
        // An empty job plan spec; the action writes the new job plan's id here.
        spec.setValue("ASSETATTRID", "PMZHB_JOBPLANID", 11L);
        wo.getThisMboSet().save();
        assertEquals("ran CREATEJOBPLANACTION", run("action CREATEJOBPLANACTION", wo));
        MboSetRemote specs = MXServer.getMXServer().getMboSet("WORKORDERSPEC", null);
        specs.setWhere("wonum = 'PWF13' and assetattrid = 'PMZHB_JOBPLANID'");
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("JOBTASK", null);
        tasks.setWhere("jpnum in (select jpnum from jobplan where jobplanid = " + specs.getMbo(0).getLong("NUMVALUE") + ")");
        tasks.setOrderBy("jptask");
        // Each copied task keeps its number, duration and sequence, and its description becomes
        // the operation's description, " - ", then the task's own, for example "install - first".
        for (int i = 0; i < 2; i++)
            assertEquals(new String[] {"10 install - first 1.0", "20 install - second 1.5"}[i], tasks.getMbo(i).getInt("TASKSEQUENCE")
                + " " + tasks.getMbo(i).getString("DESCRIPTION") + " " + tasks.getMbo(i).getDouble("TASKDURATION"));
    }

    /** an administrator edits an instance's topology only while no top landscape workorder of the instance is open (one added from the start is) */
    @Test
    public void anOpenLandscapeWorkorderKeepsItsInstancesTopologyFromEdits() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
        // TESTER is put into the PMZHBSADM group before the topologies are checked.
        console.run("add GRPREASSIGNAUTH USERID=TESTER GROUPNAME=PMZHBSADM");
        console.run("add PMZHBSSVCD NAME=TE SDNUM=TE");
        MboSetRemote topologies = MXServer.getMXServer().getMboSet("PMZHBWTOPO", null);
        for (String name : new String[] {"TE1", "TE2", "TE3"})
        {
            MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
            definitions.setWhere("sdnum = 'TE'");
            console.run("add PMZHBSSVCI NAME=" + name + " SERVICEDEFINITIONID=" + definitions.getMbo(0).getUniqueIDValue());
            MboSetRemote instances = MXServer.getMXServer().getMboSet("PMZHBSSVCI", null);
            instances.setWhere("name = '" + name + "'");
            long si = instances.getMbo(0).getUniqueIDValue();
            // TE1 and TE2 each get a spec naming the instance and then a workorder typed in; TE3
            // gets none.
            if (!name.equals("TE3"))
            {
                console.run("add WORKORDERSPEC WONUM=" + name + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=" + si);
                console.run("add PMZHBWLSWO WONUM=" + name + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
            }
            topologies.setWhere("is_template = 0 and owner_id = " + si);
            // Reset re-runs the query, so each round sees the topology of its own instance.
            topologies.reset();
            bytes.reset();
            console.run("condition ISTOPOLOGYEDITABLE PMZHBWTOPO " + topologies.getMbo(0).getUniqueIDValue());
            // Only TE3, with no open workorder, has an editable topology.
            assertEquals(name, "ISTOPOLOGYEDITABLE is " + name.equals("TE3"), bytes.toString().trim());
        }
    }

    /** a relation of an open workorder's instance topology that names its target node alone is kept from edits as that node is */
    @Test
    public void aRelationOfItsTargetNodeAloneIsKeptFromEditsAsTheNode() throws Exception
    {
        LandscapeWorkorderMboRemote wo = workorder("PWF14");
        MboSetRemote topologies = MXServer.getMXServer().getMboSet("PMZHBWTOPO", null);
        topologies.setWhere("is_template = 0 and owner_id = " + wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0).getUniqueIDValue());
        MboRemote node = topologies.getMbo(0).getMboSet("TOP_NODES").add();
        node.setValue("NAME", "server", 11L);
        MboRemote relation = node.getMboSet("TARGET_RELATIONS").add();
        relation.setValue("NAME", "hosts", 11L);
        // The relation's target is the node it hangs under.
        relation.setValue("TARGET_NODE_ID", node.getUniqueIDValue(), 11L);
        topologies.save();
        bytes.reset();
        // The condition is asked on the relation row, object PMZHBWTR; it is false because the
        // workorder PWF14 is open.
        console.run("condition ISTOPOLOGYEDITABLE PMZHBWTR " + relation.getUniqueIDValue());
        assertEquals("ISTOPOLOGYEDITABLE is false", bytes.toString().trim());
    }

    /** the workflow's uniqueness action moves a value two new nodes of the instance's topology share on by its definition's rule
     *  (its name handling left as a new definition has it), twice in a row; a definition of no scope leaves its shared value */
    @Test
    public void theUniquenessActionResolvesTheSharedValuesOfTheNewNodes() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        // Two numeric attributes for the node specs below.
        MboSetRemote attributes = server.getMboSet("ASSETATTRIBUTE", null);
        for (String a : new String[] {"UQPORT", "UQADMIN"})
        {
            MboRemote attribute = attributes.add();
            attribute.setValue("ASSETATTRID", a);
            attribute.setValue("DATATYPE", "NUMERIC");
        }
        attributes.save();
        LandscapeWorkorderMboRemote wo = workorder("PWFUQ");
        MboRemote si = wo.getMboSet("PMZHBWSERVICEINSTANCEREL").getMbo(0);
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null);
        topologies.setWhere("is_template = 0 and owner_id = " + si.getUniqueIDValue());
        MboRemote topology = topologies.getMbo(0);
        // A separate console adds the WEB classification; its output is discarded.
        new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add CLASSSTRUCTURE CLASSSTRUCTUREID=WEB CLASSIFICATIONID=WEB"); // the classification its nodes are of
        for (String name : new String[] {"uq1", "uq2"})
        {
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", name);
            node.setValue("INSTANCE_STATE", "CREATING");
            node.setValue("CLASSSTRUCTUREID", "WEB");
            for (String a : new String[] {"UQPORT", "UQADMIN"})
            {
                com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote spec = (com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote) node.getMboSet("PMZHBWTNSPEC").add();
                spec.setValue("ASSETATTRID", a);
                // Both nodes start with 8080 in both attributes, so each attribute's value is
                // shared.
                spec.setValue("NUMVALUE", 8080);
                // Only UQPORT gets TOPOLOGY scope; UQADMIN keeps the definition as initialised.
                spec.initUniquenessDefinition();
                if (a.equals("UQPORT"))
                    spec.getMboSet("UNIQUENESS_DEFINITION").getMbo(0).setValue("UNIQUENESS_SCOPE", "TOPOLOGY");
            }
        }
        topologies.save();
        String values = "";
        // The action runs twice, and the four values are appended after each run.
        for (int run = 0; run < 2; run++)
        {
            assertEquals("ran ATTRIBUTEUNIQUENESSRESOLUTIONACTION", run("action ATTRIBUTEUNIQUENESSRESOLUTIONACTION", wo));
            MboSetRemote specs = server.getMboSet("PMZHBWTNSPEC", null);
            specs.setWhere("assetattrid in ('UQPORT', 'UQADMIN') and refobjectid in (select pmzhbwtnid from pmzhbwtn where topology_id = " + topology.getUniqueIDValue() + ")");
            // UQPORT sorts before UQADMIN, each by the node's id.
            specs.setOrderBy("assetattrid desc, refobjectid");
            for (int i = 0; i < 4; i++)
                values += specs.getMbo(i).getInt("NUMVALUE") + " ";
        }
        // After the first run one UQPORT value is 8081 and the rest stay 8080; the second run
        // gives the same four values.
        assertEquals("8081 8080 8080 8080 8081 8080 8080 8080 ", values);
    }

    /** a workflow's deployment polled through its request correlation: its plan instance, activity, task instance and task target
     *  name the deployment request, whose state (successful with an output, failed with a provisioning server message) the
     *  top workorder's input container takes */
    @Test
    public void theDeploymentStatusIsReadFromThePlanInstancesActivityTaskAndRequest() throws Exception
    {
        // Each round has an instance name, the success flag, the error message and the state
        // expected in the container.
        String[][] deployments = {{"PWFDS1", "Y", "", "success"}, {"PWFDS2", "N", "COPDJT020E copy failed", "failed"}};
        for (int d = 0; d < deployments.length; d++)
        {
            String name = deployments[d][0];
            // Ids are offset by the round so the two rounds' rows stay apart.
            int plan = 8591 + d, task = 8691 + d, request = 8791 + d;
            LandscapeWorkorderMboRemote op = operation(workorder(name).getString("WONUM"));
            // A TPM correlation, STARTED, whose CORRELATION is the plan instance id; the action is
            // run on this row.
            console.run("add PMZHBCRQCOL WONUM=" + op.getString("WONUM") + " SITEID=S1 TYPE=TPM STATUS=STARTED CORRELATION=" + plan);
            // The two rounds give the plan instance different status values.
            console.run("add TPACTIVITYPLANINSTANCE ACTIVITY_PLAN_INSTANCE_ID=" + plan + " STATUS=" + (d == 0 ? 2 : 3));
            console.run("add TPACTIVITY ACTIVITY_PLAN_INSTANCE_ID=" + plan + " TASK_INSTANCE_ID=" + task);
            console.run("add TPTASKINSTANCE ID=" + task);
            // The chain runs from plan instance to activity, task instance, task target and then
            // the deployment request.
            console.run("add TPTASKTARGET TASK_INSTANCE_ID=" + task + " REQUEST_ID=" + request);
            // Quoted as one argument because the error message has spaces.
            console.run("add TPDEPLOYMENTREQUEST DEPLOYMENT_REQUEST_ID=" + request + " Y_IS_IN_PROGRESS=N Y_IS_CANCELLED=N Y_IS_SUCCESSFUL=" + deployments[d][1]
                + " \"ERROR_MESSAGE=" + deployments[d][2] + "\"");
            // The request's ServerID output is the request id; only the successful round passes it
            // on.
            console.run("add DEPLOYMENTREQUESTPARAMETER DEPLOYMENT_REQUEST_ID=" + request + " NAME=ServerID OUTPUT_VALUE=" + request + " Y_ENCRYPTED_B=N");
            MboSetRemote correlations = MXServer.getMXServer().getMboSet("PMZHBCRQCOL", null);
            correlations.setWhere("correlation = '" + plan + "'");
            bytes.reset();
            console.run("action ACTIONCUSTOMCLASSGETTPMWORKFLOWDEPLOYMENTSTATUS PMZHBCRQCOL " + correlations.getMbo(0).getUniqueIDValue());
            assertEquals("ran ACTIONCUSTOMCLASSGETTPMWORKFLOWDEPLOYMENTSTATUS", bytes.toString().trim());
            MboSetRemote log = MXServer.getMXServer().getMboSet("PMZHBSLOG", null);
            log.setWhere("wonum = '" + op.getString("WONUM") + "'");
            MboSetRemote container = MXServer.getMXServer().getMboSet("PMZHBCINPUTCONTAINER", null);
            // The top workorder's container rows; name desc puts WorkflowState before ServerID.
            container.setWhere("wonum = '" + name + "' and name in ('WorkflowState', 'ServerID')");
            container.setOrderBy("name desc");
            String values = "";
            for (int i = 0; container.getMbo(i) != null; i++)
                values += container.getMbo(i).getString("ALNVALUE") + " ";
            // Success gives the state and the ServerID; failure gives only the state failed.
            assertEquals(d == 0 ? "success " + request + " " : "failed ", values);
            // The operation's log holds CTJZH3001I for success and CTJZH7795E_TPM_ERROR_REPORT for
            // failure.
            assertEquals(d == 0 ? "CTJZH3001I" : "CTJZH7795E_TPM_ERROR_REPORT", log.getMbo(0).getString("MESSAGE_KEY"));
        }
    }
}
