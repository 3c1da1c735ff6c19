/*
 * Tests the service catalog through the server's console and record sets. Definitions, plans,
 * tasks and instances are added and edited with typed commands, then read back with definition()
 * or record(), which open new sets and so see only stored rows. The tests check statuses, refusals
 * with their error keys, and values copied from related records. All console output of a test
 * collects in one buffer, and run() returns all of it, so a test resets the buffer before commands
 * whose exact output it compares. The later tests instantiate a definition through its screen's
 * events, move the instance's work orders through statuses and workflow actions, and check the
 * instance's status, its plans' tasks and, after a delete, that its dependent records are gone.
 */
package com.ibm.ism.pmzhb.sc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

/** The service catalog: service definitions through their set, field classes, status handler and history; an instance decommissioned and deleted. */
public class ServiceCatalogTest
{
    /**
     * Gathers every console command's output; JUnit makes a new instance for each test, so each
     * test starts with an empty buffer.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Runs the commands in order on a new console that writes to the shared buffer. It returns the
     * whole buffer, including earlier output that no bytes.reset() has cleared.
     */
    private String run(String... commands) throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String command : commands)
            c.run(command);
        return bytes.toString();
    }

    /**
     * Looks a definition up by its number in a new set, so it reads what is stored and not the
     * edits pending in another set; it gives null when no row matches.
     */
    private static MboRemote definition(String sdnum) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        s.setWhere("sdnum = '" + sdnum + "'");
        return s.getMbo(0);
    }

    /**
     * The second add reuses NAME=web and must be refused as a non-unique name. The first add must
     * be stored in DESIGN with exactly one status row, also DESIGN.
     */
    @Test
    public void aNewDefinitionIsSavedInDesignWithItsHistory() throws Exception
    {
        String out = run("add PMZHBSSVCD NAME=web SDNUM=SD1", "add PMZHBSSVCD NAME=web SDNUM=SD2");
        assertTrue(out, out.contains("added PMZHBSSVCD"));
        assertTrue(out, out.contains("error ctjzh#CTJZH0012E_DEF_UNIQUE_NAME"));
        MboRemote sd = definition("SD1");
        assertEquals("DESIGN", sd.getString("STATUS"));
        MboSetRemote history = sd.getMboSet("SERVICEDEFINITIONSTATUS");
        assertEquals(1, history.count());
        assertEquals("DESIGN", history.getMbo(0).getString("STATUS"));
    }

    /**
     * A plan left in DESIGN blocks the definition's approval; once that single plan is approved,
     * the definition can be approved.
     */
    @Test
    public void aDefinitionIsApprovedOnlyWhenAllItsManagementPlansAre() throws Exception
    {
        run("add PMZHBSSVCD NAME=db SDNUM=SD3");
        StatefulMboRemote sd = (StatefulMboRemote) definition("SD3");
        StatefulMboRemote plan = (StatefulMboRemote) sd.getMboSet("MANAGEMENTPLANS").add();
        plan.setValue("NAME", "install");
        // Saves the new plan, which starts in DESIGN as the next assert checks.
        sd.getThisMboSet().save();
        assertEquals("DESIGN", plan.getString("STATUS"));
        try
        {
            // Must throw while the plan is in DESIGN; fail() is reached only if the change was
            // allowed.
            sd.changeStatus("APPROVED", null, null);
            fail();
        }
        catch (MXApplicationException e)
        {
            assertEquals("cannot switch to approved", e.getErrorKey());
        }
        ((StatefulMboRemote) sd.getMboSet("MANAGEMENTPLANS").getMbo(0)).changeStatus("APPROVED", null, null); // read again after the save
        sd.changeStatus("APPROVED", null, null);
        // The status is only stored by this save; definition() below reads the stored row.
        sd.getThisMboSet().save();
        assertEquals("APPROVED", definition("SD3").getString("STATUS"));
    }

    @Test
    public void aPlansIdIsNeededAndUniqueAmongItsDefinitionsPlans() throws Exception
    {
        run("add PMZHBSSVCD NAME=mail SDNUM=SD4");
        MboRemote sd = definition("SD4");
        sd.getMboSet("MANAGEMENTPLANS").add().setValue("MPNUM", "INSTALL");
        MboRemote remove = sd.getMboSet("MANAGEMENTPLANS").add();
        remove.setValue("MPNUM", "REMOVE");
        sd.getThisMboSet().save();
        // Cleared so that run() returns only the set command's output.
        bytes.reset();
        // Emptying a plan's MPNUM through the console must be refused.
        assertEquals("error ctjzh#CTJZH0065E_ID_NOT_EMPTY", run("set PMZHBSMPLN " + remove.getUniqueIDValue() + " MPNUM=\"\"").trim());
        UserInfo user = MXServer.getMXServer().getUserInfo("planner");
        user.setInteractive(true); // a user of the screens
        // Only the REMOVE plan is read, by its key, in a set owned by that user.
        MboSetRemote plans = MXServer.getMXServer().getMboSet("PMZHBSMPLN", user);
        plans.setWhere("pmzhbsmplnid = " + remove.getUniqueIDValue());
        try
        {
            // INSTALL is the id of the definition's other plan, so it must be refused.
            plans.getMbo(0).setValue("MPNUM", "INSTALL");
            fail("the id of another plan of the definition");
        }
        catch (MXApplicationException e)
        {
            assertEquals("CTJZH0064E_PLN_UNIQUE_ID", e.getErrorKey());
        }
        // OTHER is used by no plan and is accepted; this moves the field off its saved value
        // before that value is typed again.
        plans.getMbo(0).setValue("MPNUM", "OTHER");
        plans.getMbo(0).setValue("MPNUM", "REMOVE"); // its own saved id typed back is no other plan's
        assertEquals("REMOVE", plans.getMbo(0).getString("MPNUM"));
    }

    /**
     * With instance shop-1 stored, setting NEWINSTANCENAME to shop-1 is refused with that name in
     * the error, and shop-2 is accepted and saved.
     */
    @Test
    public void aNewInstancesNameIsNoneOfTheDefinitionsInstances() throws Exception
    {
        run("add PMZHBSSVCD NAME=shop SDNUM=SD5");
        MboRemote sd = definition("SD5");
        sd.getMboSet("SERVICEINSTANCES").add().setValue("NAME", "shop-1");
        sd.getThisMboSet().save();
        bytes.reset();
        String out = run("set PMZHBSSVCD " + sd.getUniqueIDValue() + " NEWINSTANCENAME=shop-1", "set PMZHBSSVCD " + sd.getUniqueIDValue() + " NEWINSTANCENAME=shop-2");
        // Output lines are joined with | so that one compare checks both results in their order.
        assertEquals("error ctjzh#CTJZH0068E [shop-1]|saved PMZHBSSVCD " + sd.getUniqueIDValue(), out.trim().replace("\n", "|"));
    }

    /**
     * A task takes OPNUM and OPOWNER from its operation and EXECUTING_SCOPE from its SCOPE; a
     * requirement given a node takes that node's class and name.
     */
    @Test
    public void aPlansTasksAndRequirementsTakeTheValuesOfTheirOperationAndNode() throws Exception
    {
        run("add PMZHBSSVCD NAME=erp SDNUM=SD6");
        MboRemote sd = definition("SD6");
        // A template topology with one classified node gives the task and the requirement a node
        // to point at.
        MboRemote template = sd.getMboSet("SERVICETOPOLOGY").add();
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote server = template.getMboSet("NODES").add();
        server.setValue("NAME", "server", 11L);
        server.setValue("CLASSSTRUCTUREID", "SD6SRV", 11L);
        sd.getThisMboSet().save();
        // The operation is stored on its own first, so the task can refer to it by key.
        MboRemote operation = MXServer.getMXServer().getMboSet("PMZHBWTNOP", null).add();
        operation.setValue("OPNUM", "SD6START", 11L);
        operation.setValue("OPOWNER", "ops", 11L);
        operation.getThisMboSet().save();
        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        MboRemote task = plan.getMboSet("TASKS").add();
        task.setValue("PMZHBWTNID_EXECUTING", server.getUniqueIDValue());
        task.setValue("PMZHBWTNID_TARGET", server.getUniqueIDValue());
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue()); // on the plan's screen
        MboRemote requirement = plan.getMboSet("TOPOLOGY_REQUIREMENTS").add();
        // The plan, task and requirement are stored with the definition, and then SCOPE is set and
        // saved in a second save.
        sd.getThisMboSet().save();
        task.setValue("SCOPE", "ALL");
        sd.getThisMboSet().save();
        // The stored requirement gets its node through the console, by key.
        run("set PMZHBSMPTR " + requirement.getUniqueIDValue() + " PMZHBWTNID=" + server.getUniqueIDValue());
        // Read through a new definition set, so the values come from stored rows.
        MboRemote saved = definition("SD6").getMboSet("MANAGEMENTPLANS").getMbo(0).getMboSet("TASKS").getMbo(0);
        assertEquals("SD6START ops ALL", saved.getString("OPNUM") + " " + saved.getString("OPOWNER") + " " + saved.getString("EXECUTING_SCOPE"));
        MboRemote node = definition("SD6").getMboSet("MANAGEMENTPLANS").getMbo(0).getMboSet("TOPOLOGY_REQUIREMENTS").getMbo(0);
        assertEquals("SD6SRV server", node.getString("CLASSSTRUCTUREID") + " " + node.getString("TOPOLOGY_NODE_NAME"));
    }

    /**
     * Emptying a task's OPERATION_NAME is refused, and setting OTHER saves, yet read back from
     * storage the field still shows the name of the task's operation, SD8START.
     */
    @Test
    public void aTasksOperationNameIsRequiredAndShowsItsOperationOnceReadAgain() throws Exception
    {
        run("add PMZHBSSVCD NAME=crm SDNUM=SD8");
        MboRemote sd = definition("SD8");
        MboRemote template = sd.getMboSet("SERVICETOPOLOGY").add();
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote server = template.getMboSet("NODES").add();
        server.setValue("NAME", "server", 11L);
        sd.getThisMboSet().save();
        MboSetRemote operations = MXServer.getMXServer().getMboSet("PMZHBWTNOP", null);
        operations.setWhere("name = 'SD8START'"); // not the other tests' operations, whose numbers its save checks
        MboRemote operation = operations.add();
        operation.setValue("NAME", "SD8START", 11L);
        operation.getThisMboSet().save();
        MboRemote task = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS").add();
        task.setValue("PMZHBWTNID_EXECUTING", server.getUniqueIDValue());
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        sd.getThisMboSet().save();
        MboRemote plan = definition("SD8").getMboSet("MANAGEMENTPLANS").getMbo(0);
        String id = Long.toString(plan.getMboSet("TASKS").getMbo(0).getUniqueIDValue()), under = "set PMZHBSMPLN " + plan.getUniqueIDValue() + " TASKS " + id; // as its plan's tab
        run(under + " OPERATION_NAME=", under + " OPERATION_NAME=OTHER");
        // The buffer was not reset, so earlier output comes first; the last two lines must be the
        // emptying's error and the save of the OTHER change.
        assertTrue(bytes.toString(), bytes.toString().endsWith("error system#null [OPERATION_NAME]\nsaved PMZHBSMPLT " + id + " of PMZHBSMPLN " + plan.getUniqueIDValue() + "\n"));
        MboSetRemote tasks = MXServer.getMXServer().getMboSet("PMZHBSMPLT", null);
        tasks.setWhere("pmzhbsmpltid = " + id);
        assertEquals("SD8START", tasks.getMbo(0).getString("OPERATION_NAME"));
    }

    /**
     * When USAGE is a target node property name, VALUE must be one of the target node's
     * specification attributes: HOST is not one and is refused, PORT is and is kept.
     */
    @Test
    public void anOutputMappedToATargetNodesPropertyNamesOneOfItsSpecifications() throws Exception
    {
        run("add PMZHBSSVCD NAME=wiki SDNUM=SD7");
        MboRemote sd = definition("SD7");
        MboRemote template = sd.getMboSet("SERVICETOPOLOGY").add();
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote db = template.getMboSet("NODES").add();
        db.setValue("NAME", "db", 11L);
        // The db node's only spec is PORT, so that is the only value the mapping can take.
        db.getMboSet("PMZHBWTNSPEC").add().setValue("ASSETATTRID", "PORT", 11L);
        sd.getThisMboSet().save();
        MboRemote task = sd.getMboSet("MANAGEMENTPLANS").add().getMboSet("TASKS").add();
        task.setValue("PMZHBWTNID_EXECUTING", db.getUniqueIDValue());
        task.setValue("PMZHBWTNID_TARGET", db.getUniqueIDValue()); // as the node lookup gives both
        // added() gives the new operation's key as a string.
        task.setValue("PMZHBWTNOPID", added("add PMZHBWTNOP NAME=SD7 OPNUM=SD7"));
        sd.getThisMboSet().save();
        UserInfo user = MXServer.getMXServer().getUserInfo("planner");
        user.setInteractive(true); // a user of the screens
        // The definition is read again in a set of that user, and the mapping is added to the
        // stored task beneath it.
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", user);
        definitions.setWhere("sdnum = 'SD7'");
        MboRemote mapping = definitions.getMbo(0).getMboSet("MANAGEMENTPLANS").getMbo(0).getMboSet("TASKS").getMbo(0).getMboSet("OUTPUT_MAPPINGS").add();
        mapping.setValue("USAGE", "TARGET_NODE_PROPERTY_NAME");
        try
        {
            mapping.setValue("VALUE", "HOST");
            fail("no specification of the db");
        }
        catch (MXApplicationException e)
        {
            assertEquals("CTJZH0018E_UNKNOWN_PROPERTY", e.getErrorKey());
        }
        mapping.setValue("VALUE", "PORT");
        assertEquals("PORT", mapping.getString("VALUE"));
    }

    /**
     * A code's parent becomes the definition's COMMODITYGROUP, and setting another group empties
     * COMMODITY. For example, SD8C under SD8G reads "SD8C SD8G", and group SD8H then reads
     * "|SD8H".
     */
    @Test
    public void aDefinitionsCommodityCodeBringsItsGroupAndANewGroupClearsTheCode() throws Exception
    {
        run("add COMMODITIES COMMODITY=SD8G ISSERVICE=1", "add COMMODITIES COMMODITY=SD8H ISSERVICE=1", "add COMMODITIES COMMODITY=SD8C PARENT=SD8G ISSERVICE=1",
                "add PMZHBSSVCD NAME=print SDNUM=SD8");
        long id = definition("SD8").getUniqueIDValue();
        bytes.reset();
        // NOPE is no commodity and must be refused; SD8C is accepted and saved.
        String out = run("set PMZHBSSVCD " + id + " COMMODITY=NOPE", "set PMZHBSSVCD " + id + " COMMODITY=SD8C");
        assertEquals("error commodity#invalidcode [NOPE, COMMODITY]|saved PMZHBSSVCD " + id, out.trim().replace("\n", "|"));
        assertEquals("SD8C SD8G", definition("SD8").getString("COMMODITY") + " " + definition("SD8").getString("COMMODITYGROUP"));
        run("set PMZHBSSVCD " + id + " COMMODITYGROUP=SD8H");
        assertEquals("|SD8H", definition("SD8").getString("COMMODITY") + "|" + definition("SD8").getString("COMMODITYGROUP"));
    }

    /** the state the code translates through the domain PMZHBSMPTRTY */
    @Test
    public void aTopologyRequirementsInstanceStateIsOfItsDomain() throws Exception
    {
        // NOSUCH is not a value of the domain and must be refused, and SELFORMOD must then be
        // added; the check reads the output from its start.
        run("add PMZHBSSVCD NAME=bank SDNUM=SD9");
        MboRemote sd = definition("SD9");
        sd.getMboSet("SERVICETOPOLOGY").add().setValue("IS_TEMPLATE", true, 11L); // the topology its plan's requirements take
        sd.getThisMboSet().save();
        bytes.reset();
        // An add prints "added <object> <key>", so the third word is the new plan's key; for
        // example "added PMZHBSMPLN 57" gives "57".
        String plan = run("add PMZHBSSVCD " + definition("SD9").getUniqueIDValue() + " MANAGEMENTPLANS MPNUM=P1").split(" ")[2];
        bytes.reset();
        String out = run("add PMZHBSMPLN " + plan + " TOPOLOGY_REQUIREMENTS REQUIRED_INSTANCE_STATE=NOSUCH",
            "add PMZHBSMPLN " + plan + " TOPOLOGY_REQUIREMENTS REQUIRED_INSTANCE_STATE=SELFORMOD");
        assertTrue(out, out.startsWith("error system#notvalid [NOSUCH, REQUIRED_INSTANCE_STATE]\nadded PMZHBSMPTR"));
    }

    /**
     * CREATION must be refused with an error naming it Creation, while MODIFICATION is added.
     */
    @Test
    public void aTopologyRequirementsSubOptionIsAnOperationTypeButCreation() throws Exception
    {
        String out = run("add PMZHBSMPTR SELECTSUBOPTION=CREATION", "add PMZHBSMPTR SELECTSUBOPTION=MODIFICATION");
        assertTrue(out, out.contains("error ctjzh#CTJZH0063E_CREATION_INVALID [Creation]") && out.contains("added PMZHBSMPTR"));
    }

    /**
     * Works like definition() for any object and where clause: it gives the first stored row that
     * matches, or null.
     */
    private static MboRemote record(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    /** typed into the start: an instance of a definition with an initial and a decommission plan, its initial plan finished
     *  (OPERATION), a reservation record where asked, its decommission plan started from its plans' table and prepared by its
     *  workflow's action (DECOMMISSIONING), its work order in progress; the work order's id */
    private long decommissioning(String sdnum, boolean reserved) throws Exception
    {
        // The workflow process is named after the definition's number; both plans below name it,
        // so their work orders run it.
        run("add WFPROCESS PROCESSNAME=" + sdnum + " PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1", "add PMZHBSSVCD NAME=" + sdnum + " SDNUM=" + sdnum);
        long sd = definition(sdnum).getUniqueIDValue();
        // Adds a monitoring definition and both plans, then instantiates through the definition
        // screen's events: filter by number, open the instantiate dialog, name the instance after
        // the number and execute.
        run("add PMZHBPMD NAME=mon SERVICEDEFINITIONID=" + sd, "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=" + sdnum,
            "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=decommission PROCESSNAME=" + sdnum, "event PMZHBSD filterrows SDNUM=" + sdnum,
            "event PMZHBSD instantiate", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=" + sdnum, "event PMZHBSD:instantiate execute");
        long si = record("PMZHBSSVCI", "name = '" + sdnum + "'").getUniqueIDValue();
        // Finds the instance's work order that awaits approval, through the work order spec
        // holding the instance's key; it is reused once the first work order is complete.
        String open = "status = 'WAPPR' and wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + si + ")";
        long wo = record("PMZHBWLSWO", open).getUniqueIDValue();
        // Completes the initial work order. It then adds a reservation record, or runs a listing
        // whose where clause matches no row so that both branches run a command, and starts the
        // next plan row from the instance screen.
        run("status PMZHBWLSWO " + wo + " INPRG", "status PMZHBWLSWO " + wo + " COMP",
            reserved ? "add PMZHBSSVCI " + si + " INSTANCE_RESERVATION_RECORD STATUS=RESERVED" : "list PMZHBSSVCIRR 1 = 0",
            "event PMZHBSI filterrows NAME=" + sdnum, "event PMZHBSI:plans nextrow", "event PMZHBSI:plans startModifyWorkflow");
        // The initial work order is COMP by now, so the same where clause finds the decommission
        // plan's new work order.
        wo = record("PMZHBWLSWO", open).getUniqueIDValue();
        run("action DELETETOPOLOGYPREPARATIONACTION PMZHBWLSWO " + wo, "status PMZHBWLSWO " + wo + " INPRG");
        // The whole console output serves as the message if the status is not reached.
        assertEquals(bytes.toString(), "DECOMMISSIONING", record("PMZHBSSVCI", "name = '" + sdnum + "'").getString("STATUS"));
        return wo;
    }

    /** the id of the record a command typed into the start added */
    private String added(String typed) throws Exception
    {
        // Because $ follows the trailing line break, only the buffer's last line can match; the
        // buffer is not reset here, so this picks the newest add. For example, a last line "added
        // PMZHBWTNOP 88" gives "88".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("added \\w+ (\\d+)[^\n]*\n$").matcher(run(typed));
        // Fails with the command and the whole output when the last line is not an add.
        assertTrue(typed + ": " + bytes, m.find());
        return m.group(1);
    }

    /** an instance's initial work order keeps the instantiation record its start adds, as the workflow's start
     *  saves it, so its topology is instantiated and the plans adapted to its nodes (a NullPointerException, the record null) */
    @Test
    public void anInstancesTopologyIsInstantiatedWithItsInitialWorkordersRecordAndThePlansAdapted() throws Exception
    {
        // The template has a web node with app as its child; there is an initial plan and a retire
        // plan whose task targets app. After instantiation and the topology action, the retire
        // task must target the instance's own app node.
        run("add WFPROCESS PROCESSNAME=SCTIR PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1");
        String sd = added("add PMZHBSSVCD SDNUM=SCTIR NAME=tir");
        String template = added("add PMZHBWTOPO NAME=SCTIR IS_TEMPLATE=Y OWNER_ID=" + sd);
        String web = added("add PMZHBWTOPO " + template + " NODES NAME=web MIN_CARDINALITY=1 MAX_CARDINALITY=1");
        String app = added("add PMZHBWTOPO " + template + " NODES NAME=app MIN_CARDINALITY=1 MAX_CARDINALITY=1 PARENT_NODE_ID=" + web);
        run("add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=SCTIR");
        String plan = added("add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=retire PROCESSNAME=SCTIR");
        String op = added("add PMZHBWTNOP NAME=SCTIR OPNUM=SCTIR");
        run("add PMZHBSMPLN " + plan + " TASKS PMZHBWTNID_EXECUTING=" + app + " PMZHBWTNID_TARGET=" + app + " PMZHBWTNOPID=" + op, "event PMZHBSD filterrows SDNUM=SCTIR",
            "event PMZHBSD instantiate", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=SCTIR", "event PMZHBSD:instantiate execute");
        long si = record("PMZHBSSVCI", "name = 'SCTIR'").getUniqueIDValue();
        long wo = record("PMZHBWLSWO", "wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + si + ")").getUniqueIDValue();
        // Runs the action that builds the instance's topology from the template, on the instance's
        // initial work order.
        String out = run("action CREATETOPOLOGYTREEACTION PMZHBWLSWO " + wo);
        assertTrue(out, out.endsWith("ran CREATETOPOLOGYTREEACTION\n"));
        // The app node of the topology owned by the instance, not the template's node, whose owner
        // is the definition.
        long node = record("PMZHBWTN", "name = 'app' and topology_id in (select pmzhbwtopoid from pmzhbwtopo where owner_id = " + si + ")").getUniqueIDValue();
        MboSetRemote plans = record("PMZHBSSVCI", "name = 'SCTIR'").getMboSet("MANAGEMENTPLANS");
        String targets = "";
        // getMbo past the last row gives null, which ends the loop; only retire plans add their
        // first task's target, so one retire plan gives one key.
        for (int i = 0; plans.getMbo(i) != null; i++)
            if (plans.getMbo(i).getString("NAME").equals("retire"))
                targets += plans.getMbo(i).getMboSet("TASKS").getMbo(0).getLong("PMZHBWTNID_TARGET");
        assertEquals(out, "" + node, targets);
    }

    /** a plan's task with no operation is refused as it is saved (saved, its plan's job plan stopped, "operationMBO"
     *  null); one with its operation gives the job plan */
    @Test
    public void aPlanTaskWithNoOperationIsRefusedAndOneWithItsOperationGivesTheJobPlan() throws Exception
    {
        // The job plan that the operation's JPNUM names, in ACTIVE status.
        run("add WFPROCESS PROCESSNAME=SCTOP PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1", "add JOBPLAN JPNUM=SCTOP STATUS=ACTIVE");
        String sd = added("add PMZHBSSVCD SDNUM=SCTOP NAME=top");
        String node = added("add PMZHBWTOPO " + added("add PMZHBWTOPO NAME=SCTOP IS_TEMPLATE=Y OWNER_ID=" + sd) + " NODES NAME=web MIN_CARDINALITY=1 MAX_CARDINALITY=1");
        String plan = added("add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=SCTOP");
        String task = "add PMZHBSMPLN " + plan + " TASKS PMZHBWTNID_EXECUTING=" + node + " PMZHBWTNID_TARGET=" + node;
        // The task without PMZHBWTNOPID must be refused with an error naming that field.
        assertTrue(bytes.toString(), run(task).endsWith("error system#null [PMZHBSMPLT, PMZHBWTNOPID]\n"));
        // The same task again, now with an operation that names the job plan, and then the
        // instantiation.
        run(task + " PMZHBWTNOPID=" + added("add PMZHBWTNOP NAME=SCTOP OPNUM=SCTOP JPNUM=SCTOP"), "event PMZHBSD filterrows SDNUM=SCTOP",
            "event PMZHBSD instantiate", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=SCTOP", "event PMZHBSD:instantiate execute");
        long si = record("PMZHBSSVCI", "name = 'SCTOP'").getUniqueIDValue();
        long wo = record("PMZHBWLSWO", "wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + si + ")").getUniqueIDValue();
        // The job plan action on the instance's work order must report that it ran.
        assertTrue(bytes.toString(), run("action CREATEJOBPLANACTION PMZHBWLSWO " + wo).endsWith("ran CREATEJOBPLANACTION\n"));
    }

    /** a task's operation typed by its name, in the start and on the plan's screen, gives the task that operation's id,
     *  as one picked from its list (the operations used with its executing node's class); a name of none of them gives none: refused */
    @Test
    public void aTasksOperationTypedByItsNameTakesItsId() throws Exception
    {
        run("add CLASSSTRUCTURE CLASSSTRUCTUREID=SCTON CLASSIFICATIONID=SCTON");
        String sd = added("add PMZHBSSVCD SDNUM=SCTON NAME=ton");
        String node = added("add PMZHBWTOPO " + added("add PMZHBWTOPO NAME=SCTON IS_TEMPLATE=Y OWNER_ID=" + sd) + " NODES NAME=web CLASSSTRUCTUREID=SCTON");
        String first = added("add PMZHBWTNOP NAME=SCTON1 OPNUM=SCTON1"), second = added("add PMZHBWTNOP NAME=SCTON2 OPNUM=SCTON2");
        // SCTON1 and SCTON2 are used with the node's class SCTON; SCTON3 is not.
        run("add PMZHBWTNOP NAME=SCTON3 OPNUM=SCTON3", "add PMZHBWTNOPUSE CLASSSTRUCTUREID=SCTON OPERATION_ID=" + first,
            "add PMZHBWTNOPUSE CLASSSTRUCTUREID=SCTON OPERATION_ID=" + second);
        String plan = added("add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=p1");
        String task = "add PMZHBSMPLN " + plan + " TASKS PMZHBWTNID_EXECUTING=" + node + " PMZHBWTNID_TARGET=" + node + " OPERATION_NAME=";
        // SCTON3 has no use with the node's class, so it gives the task no operation id and the
        // task is refused for the empty PMZHBWTNOPID.
        assertTrue(bytes.toString(), run(task + "SCTON3").endsWith("error system#null [PMZHBSMPLT, PMZHBWTNOPID]\n"));
        // Adds SCTON2 through the console, then a second task typed into the definition screen's
        // task table with SCTON1 and saved, and lists the plan's tasks.
        String out = run(task + "SCTON2", "event PMZHBSD filterrows SDNUM=SCTON", "event PMZHBSD:mgmttask_table addtask",
            "event PMZHBSD:mgmttask_table setvalue TN_EXECUTING_NAME=web", "event PMZHBSD:mgmttask_table setvalue TN_TARGET_NAME=web",
            "event PMZHBSD:mgmttask_table setvalue OPERATION_NAME=SCTON1", "event PMZHBSD SAVE", "list PMZHBSMPLN " + plan + " TASKS");
        // The fields the listing prints between a task's operation id and its operation name,
        // separated by two spaces.
        String nodes = "[^\n]*PMZHBWTNID_TARGET=" + node + "  PMZHBWTNID_EXECUTING=" + node + "  TN_EXECUTING_NAME=web  TN_TARGET_NAME=web  OPERATION_NAME=";
        // (?s) lets .* run across lines; each task must show the id of the operation whose name
        // was typed.
        assertTrue(out, out.matches("(?s).*PMZHBWTNOPID=" + second + nodes + "SCTON2 .*") && out.matches("(?s).*PMZHBWTNOPID=" + first + nodes + "SCTON1 .*"));
    }

    /** an approved instance's initial plan executed moves it to TRANSITION once, its work order's INPRG heard as
     *  its save writes it with the instance moved (the listener moved it again from APPROVED: two history rows) */
    @Test
    public void anApprovedInstancesInitialPlanExecutedMovesItToTransitionOnce() throws Exception
    {
        run("add WFPROCESS PROCESSNAME=SCEJP PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1");
        String sd = added("add PMZHBSSVCD SDNUM=SCEJP NAME=ejp");
        run("add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=SCEJP", "event PMZHBSD filterrows SDNUM=SCEJP",
            "event PMZHBSD instantiate", "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=SCEJP", "event PMZHBSD:instantiate execute");
        long si = record("PMZHBSSVCI", "name = 'SCEJP'").getUniqueIDValue();
        long wo = record("PMZHBWLSWO", "wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + si + ")").getUniqueIDValue();
        // The instance is approved, then the job plan is made and executed on its initial work
        // order.
        String out = run("status PMZHBSSVCI " + si + " APPROVED", "action CREATEJOBPLANACTION PMZHBWLSWO " + wo, "action EXECUTEJOBPLANACTION PMZHBWLSWO " + wo);
        MboSetRemote moves = MXServer.getMXServer().getMboSet("PMZHBSIST", null);
        moves.setWhere("serviceinstanceid = " + si + " and status = 'TRANSITION'");
        // Checks the status and the number of TRANSITION status rows together; exactly one row is
        // expected.
        assertEquals(out, "TRANSITION 1", record("PMZHBSSVCI", "name = 'SCEJP'").getString("STATUS") + " " + moves.count());
    }

    /** a decommission plan's work order completed decommissions its instance and the instance's reservation record
     *  (ServiceInstanceMbo.changeStatus; the record's domain had no DECOMMISSIONED: system#notvalid, the work order kept INPRG) */
    @Test
    public void aDecommissionPlansCompletionDecommissionsTheInstanceAndItsReservationRecord() throws Exception
    {
        // Reserved, so the instance has a reservation record whose status must follow it.
        long wo = decommissioning("SCDEC1", true);
        // Completes the decommission plan's work order.
        String out = run("status PMZHBWLSWO " + wo + " COMP");
        assertEquals(out, "COMP DECOMMISSIONED DECOMMISSIONED", record("WORKORDER", "workorderid = " + wo).getString("STATUS") + " "
            + record("PMZHBSSVCI", "name = 'SCDEC1'").getString("STATUS") + " " + record("PMZHBSSVCIRR", "serviceinstanceid = "
            + record("PMZHBSSVCI", "name = 'SCDEC1'").getUniqueIDValue()).getString("STATUS"));
    }

    /** a decommissioned instance deleted takes with it the monitoring definition instance and topology customization
     *  its add made, their agents and items with them (they stayed, and a list of the monitoring stopped on its instance, "si" is
     *  null); one still decommissioning is refused */
    @Test
    public void aDecommissionedInstanceIsDeletedWithItsMonitoringAndCustomization() throws Exception
    {
        // Without a reservation record.
        long wo = decommissioning("SCDEC2", false);
        long si = record("PMZHBSSVCI", "name = 'SCDEC2'").getUniqueIDValue();
        long monitoring = record("PMZHBPMDI", "serviceinstanceid = " + si).getUniqueIDValue();
        long customization = record("PMZHBWTOCU", "service_instance_id = " + si).getUniqueIDValue();
        bytes.reset();
        // Adds an agent under the monitoring instance and an item under the customization, then
        // tries a delete while decommissioning, completes the work order and deletes again.
        String out = run("add PMZHBPMDI " + monitoring + " LOGICALAGENTINSTANCES PRODUCTKEY=LZ",
            "add PMZHBWTOCU " + customization + " CUSTOMIZATION_ITEMS CUSTOMIZATION_TYPE=CARDINALITY",
            "delete PMZHBSSVCI " + si, "status PMZHBWLSWO " + wo + " COMP", "delete PMZHBSSVCI " + si);
        // The first delete must be refused, and the output must end with the second delete's
        // success.
        assertTrue(out, out.contains("error ctjzh#CTJZH0036E_INST_IN_DECOMM\n") && out.endsWith("deleted PMZHBSSVCI " + si + "\n"));
        // Each pair names an object and a where clause for a record the delete must have removed;
        // every lookup must give null.
        for (String[] own : new String[][] {{"PMZHBSSVCI", "pmzhbssvciid = " + si}, {"PMZHBPMDI", "pmzhbpmdiid = " + monitoring},
            {"PMZHBPLAI", "monitoringdefinitioninstanceid = " + monitoring}, {"PMZHBWTOCU", "pmzhbwtocuid = " + customization},
            {"PMZHBWTOCUI", "customization_id = " + customization}})
            assertEquals(own[0], null, record(own[0], own[1]));
    }
}
