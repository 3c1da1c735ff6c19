/*
 * Drives workflow actions and conditions through a Console that writes each command's result to
 * the shared bytes buffer; assertions read that buffer and then query MBO sets. The operation
 * helper builds a service definition, a top workorder linked to it and an operation workorder at
 * sequence 3, and it also creates the console, so each test must call it (or make its own console)
 * before any console.run. The helpers structure, first and countOf look up or create rows. The
 * made list collects class structures created here, which the z/OS test deletes after its CIs and
 * relations.
 */
package com.ibm.ism.pmzhb.common.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow actions and conditions of an operation workorder (common and pd), with the input container of its top workorder. */
public class LandscapeWorkorderActionsTest
{
    /**
     * Every console of a test writes here, so output piles up across commands. Tests call reset
     * before a command whose output alone they check.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Stays null until operation or a test assigns it; running a command before then fails.
     */
    private Console console;

    /** a top workorder logging to a service definition, and an operation workorder under it with its sequence, typed after it
     *  on its class's row (README) */
    private LandscapeWorkorderMboRemote operation(String top, String op) throws Exception
    {
        // A fresh console is made on each call, even inside a test's loop, but all of them write
        // into the same buffer.
        console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        definitions.setWhere("sdnum = '" + top + "'");
        long definition = definitions.getMbo(0).getUniqueIDValue();
        // The top's spec row holds the definition's unique id; logOf finds the log entries through
        // the same sdnum.
        console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE=" + definition);
        console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // The operation gets the operation class, unlike the top's class, and its PARENT points at
        // the top.
        console.run("add PMZHBWLSWO WONUM=" + op + " SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = '" + op + "'");
        // The sequence row must already exist after the add, since getMbo(0) is used. The
        // duplicate-key refusal in aCompletedWorkflowMarksItsWorkorderReadyToComplete confirms it
        // is there.
        MboSetRemote sequence = workorders.getMbo(0).getMboSet("WORKORDERSPECCLASS");
        sequence.setWhere("assetattrid = 'PMZHB_OPERATION_SEQUENCE'");
        // Sets the sequence to 3, which is why the tests read input-container values with
        // getValue(3, …).
        console.run("set PMZHBWLSWO " + workorders.getMbo(0).getUniqueIDValue() + " WORKORDERSPECCLASS " + sequence.getMbo(0).getUniqueIDValue() + " NUMVALUE=3");
        // Reset so the returned workorder is reread and carries the sequence the console just set.
        workorders.reset();
        return (LandscapeWorkorderMboRemote) workorders.getMbo(0);
    }

    private static MboSetRemote logOf(String sdnum) throws Exception
    {
        MboSetRemote logs = MXServer.getMXServer().getMboSet("PMZHBSLOG", null);
        // Keeps only entries that name a workorder and belong to the definition with this sdnum,
        // resolved by subquery.
        logs.setWhere("wonum is not null and servicedefinitionorinstanceid = (select pmzhbssvcdid from pmzhbssvcd where sdnum = '" + sdnum + "')");
        return logs;
    }

    @Test
    public void anOperationIsRetriedUntilItsMaximumAndEachRetryIsLogged() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("RT1", "RT1OP");
        InputContainer input = op.getInputContainer();
        // With a maximum of 2, the three condition runs give true, true, false. The counter stops
        // at 2, and only the two true runs write a CTJZH0072I entry naming the operation.
        input.setValue("EHWF_MAXRETRIES", "2");
        op.getThisMboSet().save();
        long id = op.getUniqueIDValue();
        for (int i = 0; i < 3; i++)
            console.run("condition DORETRYCONDITION PMZHBWLSWO " + id);
        String out = bytes.toString();
        assertTrue(out, out.matches("(?s).*DORETRYCONDITION is true\\n.*DORETRYCONDITION is true\\n.*DORETRYCONDITION is false\\n.*"));
        assertEquals("2", input.getValue(3, "EHWF_CURRETRIES"));
        MboSetRemote log = logOf("RT1");
        assertEquals(2, log.count());
        assertEquals("CTJZH0072I", log.getMbo(0).getString("MESSAGE_KEY"));
        assertEquals("RT1OP", log.getMbo(0).getString("WONUM"));
    }

    /** the action reads the workflow's name in the input container at the operation's sequence, typed on its class's row; a
     *  second row of the sequence is refused */
    @Test
    public void aCompletedWorkflowMarksItsWorkorderReadyToComplete() throws Exception
    {
        // Two tops, so the duplicate check and the action are exercised again with fresh rows.
        for (String top : new String[] {"RC1", "RC2"})
        {
            LandscapeWorkorderMboRemote op = operation(top, top + "OP");
            bytes.reset();
            // A second sequence row for the operation is refused, and the exact console error text
            // is asserted.
            console.run("add WORKORDERSPEC WONUM=" + top + "OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=7");
            assertEquals("error system#duplicatekey [WONUM=" + top + "OP, SITEID=S1, ASSETATTRID=PMZHB_OPERATION_SEQUENCE]", bytes.toString().trim());
            // The workflow name is stored on the top's input container at the operation's sequence
            // 3, which is where the action reads it.
            console.run("add PMZHBCINPUTCONTAINER WONUM=" + top + " SITEID=S1 SEQUENCE=3 IS_INPUT=1 NAME=WorkflowName ALNVALUE=INSTALLDB");
            console.run("action SETWORKFLOWREADYCOMPLETEACTION PMZHBWLSWO " + op.getUniqueIDValue());
            console.run("list PMZHBWLSWO wonum = '" + top + "OP'");
            assertTrue(bytes.toString(), bytes.toString().contains("WFINTSTATUS=READYCOMPLETE"));
            MboRemote entry = logOf(top).getMbo(0);
            assertEquals("CTJZH3404I", entry.getString("MESSAGE_KEY"));
            // The log entry's first parameter carries the workflow name read at 163.
            assertEquals("INSTALLDB", entry.getMboSet("LOGPARAMS").getMbo(0).getString("PARM_STRING"));
        }
    }

    /** a failed operation whose error handling called no subprocess is logged as failed too */
    @Test
    public void aFailedOperationWithoutASubprocessIsLogged() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("LF1", "LF1OP");
        console.run("action LOGWORKFLOWASFAILEDACTION PMZHBWLSWO " + op.getUniqueIDValue());
        // The console output must not report the action as failed, and the definition's first log
        // entry must be the CTJZH3405E error.
        assertTrue(bytes.toString(), !bytes.toString().contains("failed"));
        assertEquals("CTJZH3405E", logOf("LF1").getMbo(0).getString("MESSAGE_KEY"));
    }

    @Test
    public void onlyATopWorkordersWaitIsSetReadyToContinueAndAnOperationIsLogged() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("RY1", "RY1OP");
        // Only the top gets a status row, in STARTED.
        console.run("add PMZHBWLSWOSTATUS WONUM=RY1 SITEID=S1 WFINTWAITSTATUS=STARTED");
        // Run first on the operation, then on the top. Both runs must report success, yet just one
        // status row matches RY1%, so the operation run adds none.
        console.run("action SETWORKFLOWREADYCONTINUETOPACTION PMZHBWLSWO " + op.getUniqueIDValue());
        MboSetRemote top = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        top.setWhere("wonum = 'RY1'");
        console.run("action SETWORKFLOWREADYCONTINUETOPACTION PMZHBWLSWO " + top.getMbo(0).getUniqueIDValue());
        String out = bytes.toString();
        assertTrue(out, out.matches("(?s).*ran SETWORKFLOWREADYCONTINUETOPACTION\\n.*ran SETWORKFLOWREADYCONTINUETOPACTION\\n.*") && !out.contains("failed"));
        MboSetRemote status = MXServer.getMXServer().getMboSet("PMZHBWLSWOSTATUS", null);
        status.setWhere("wonum like 'RY1%'");
        assertEquals(1, status.count());
        assertEquals("READYCONTINUE", status.getMbo(0).getString("WFINTWAITSTATUS"));
        // The change of wait status also stamps its date.
        assertTrue(!status.getMbo(0).isNull("WFINTWAITSTATUSDATE"));
    }

    @Test
    public void anEscalationWakesTheWaitingMainWorkflowWhichGoesOnOrEnds() throws Exception
    {
        // No operation helper here, so the console is made directly.
        console = new Console("tester", new PrintStream(bytes, true));
        // Process revision 9 has wait nodes 1 and 3. Their positive actions lead to task node 2
        // and stop node 4 respectively.
        console.run("add WFNODE PROCESSNAME=PMZHBSIWWA PROCESSREV=9 NODEID=1 NODETYPE=WAIT");
        console.run("add WFNODE PROCESSNAME=PMZHBSIWWA PROCESSREV=9 NODEID=2 NODETYPE=TASK");
        console.run("add WFNODE PROCESSNAME=PMZHBSIWWA PROCESSREV=9 NODEID=3 NODETYPE=WAIT");
        console.run("add WFNODE PROCESSNAME=PMZHBSIWWA PROCESSREV=9 NODEID=4 NODETYPE=STOP");
        console.run("add WFACTION PROCESSNAME=PMZHBSIWWA PROCESSREV=9 ACTIONID=1 OWNERNODEID=1 MEMBERNODEID=2 ISPOSITIVE=1");
        console.run("add WFACTION PROCESSNAME=PMZHBSIWWA PROCESSREV=9 ACTIONID=2 OWNERNODEID=3 MEMBERNODEID=4 ISPOSITIVE=1");
        // One workorder waits at each wait node, named CW1 and CW3, each with its own active
        // workflow instance and call stack.
        for (int node : new int[] {1, 3})
        {
            console.run("add PMZHBWLSWO WONUM=CW" + node + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
            MboSetRemote set = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
            set.setWhere("wonum = 'CW" + node + "'");
            console.run("add WFINSTANCE PROCESSNAME=PMZHBSIWWA OWNERTABLE=PMZHBWLSWO ACTIVE=1 OWNERID=" + set.getMbo(0).getUniqueIDValue());
            set = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
            set.setWhere("ownerid = (select workorderid from workorder where wonum = 'CW" + node + "')");
            console.run("add WFCALLSTACK CALLSEQ=1 ACTIVE=1 PROCESSNAME=PMZHBSIWWA PROCESSREV=9 NODEID=" + node + " WFID=" + set.getMbo(0).getLong("WFID"));
            // The quoted pair keeps the timestamp's space inside one value of the command.
            console.run("add PMZHBWLSWOSTATUS WONUM=CW" + node + " SITEID=S1 WFINTWAITSTATUS=READYCONTINUE \"WFINTWAITSTATUSDATE=2026-01-01 10:00:00\"");
            set = MXServer.getMXServer().getMboSet("PMZHBWLSWOSTATUS", null);
            set.setWhere("wonum = 'CW" + node + "'");
            // The escalation action runs on the status row and must move it from READYCONTINUE
            // back to STARTED.
            console.run("action CONTINUEWORKFLOWBYESCALATIONACTION PMZHBWLSWOSTATUS " + set.getMbo(0).getUniqueIDValue());
            set.reset();
            assertEquals("STARTED", set.getMbo(0).getString("WFINTWAITSTATUS"));
        }
        MboSetRemote calls = MXServer.getMXServer().getMboSet("WFCALLSTACK", null);
        calls.setWhere("processrev = 9 order by nodeid");
        // Both call stacks must have moved on. The one at node 1 reaches task node 2 and stays
        // active (Y); the one at node 3 reaches stop node 4 and is no longer active (N). Rows come
        // ordered by node id, and one string shows both in a single assertion.
        assertEquals("2 Y 4 N", calls.getMbo(0).getInt("NODEID") + " " + calls.getMbo(0).getString("ACTIVE") + " " + calls.getMbo(1).getInt("NODEID") + " " + calls.getMbo(1).getString("ACTIVE"));
        MboSetRemote ended = MXServer.getMXServer().getMboSet("WFINSTANCE", null);
        // Only the instance that reached the stop node ends; the console output is the failure
        // message.
        ended.setWhere("active = 0 and wfid in (select wfid from wfcallstack where processrev = 9)");
        assertEquals(bytes.toString(), 1, ended.count());
    }

    @Test
    public void aProvisioningActionNamesTheScriptOfItsOperation() throws Exception
    {
        LandscapeWorkorderMboRemote op = operation("PD1", "PD1OP");
        console.run("action ACTIONCUSTOMCLASSPREPARECREATENODE PMZHBWLSWO " + op.getUniqueIDValue());
        // The script name is written to the input container at the operation's sequence 3.
        assertEquals("ctjzhCreateNode.sh", op.getInputContainer().getValue(3, "ScriptName"));
    }

    @Test
    public void theRuleIsThatOfTheLastErrorOfTheWorkorder() throws Exception
    {
        MboSetRemote operations = MXServer.getMXServer().getMboSet("PMZHBWTNOP", null);
        MboRemote operation = operations.add();
        operation.setValue("OPNUM", "INSTALL", 11L);
        operation.setValue("OPOWNER", "DB", 11L);
        MboSetRemote rules = MXServer.getMXServer().getMboSet("PMZHBCEHRL", null);
        String[][] byCode = {{"CTJZH0075I", "7"}, {"CTJZH3115E", "3"}, {"CTJZH8510E", "5"}};
        for (String[] r : byCode)
        {
            MboRemote rule = rules.add();
            rule.setValue("OPNUM", "INSTALL", 11L);
            rule.setValue("OPOWNER", "DB", 11L);
            rule.setValue("ERRORCODE", r[0], 11L);
            rule.setValue("MAXRETRIES", r[1], 11L);
        }
        operations.save();
        rules.save();
        // Each row is a top followed by log codes in order. The rule chosen is that of the last
        // E-suffixed code; I-suffixed codes are passed over. GR1 gives 3115E with 3 retries, and
        // GR2 gives 8510E with 5, so the CTJZH0075I rule with 7 is never chosen.
        String[][] logs = {{"GR1", "CTJZH0075I", "CTJZH3115E", "CTJZH0075I"}, {"GR2", "CTJZH3115E", "CTJZH8510E", "CTJZH0075I"}};
        for (String[] l : logs)
        {
            LandscapeWorkorderMboRemote op = operation(l[0], l[0] + "OP");
            // Links the workorder to the INSTALL/DB operation record whose rules were saved above.
            op.getInputContainer().setValue("$$OPERATION_ID", Long.toString(operation.getUniqueIDValue()));
            for (int i = 1; i < l.length; i++)
                op.addLogEntry("ctjzh", l[i], new String[0], "LSWO");
            op.getThisMboSet().save();
            console.run("action GETRULEACTION PMZHBWLSWO " + op.getUniqueIDValue());
            assertEquals(l[0], l[2], op.getInputContainer().getValue(3, "EHWF_ERRORCODE"));
            assertEquals(l[0], l[0].equals("GR1") ? "3" : "5", op.getInputContainer().getValue(3, "EHWF_MAXRETRIES"));
        }
    }

    /** two operations each write a new CI, named by their input container, with the class structure of its classification (a long one too); their top keeps both */
    @Test
    public void anOperationWritesItsCiOfItsClassification() throws Exception
    {
        operation("WC", "WC0");
        for (String[] c : new String[][] {{"WC1", "PMZHB.NET.IPINTERFACE", "WCNET"}, {"WC2", "PMZHB.OS.LINUX.SERVER", "WCOS"}})
        {
            // The sequence row is added before its workorder, and its number is the wonum's third
            // character: 1 for WC1, 2 for WC2.
            console.run("add WORKORDERSPEC WONUM=" + c[0] + " SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=" + c[0].charAt(2));
            console.run("add PMZHBWLSWO WONUM=" + c[0] + " SITEID=S1 PARENT=WC CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
            MboSetRemote operations = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
            operations.setWhere("wonum = '" + c[0] + "'");
            LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) operations.getMbo(0);
            console.run("add CLASSIFICATION CLASSIFICATIONID=" + c[1]);
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + c[2] + " CLASSIFICATIONID=" + c[1]);
            InputContainer input = op.getInputContainer();
            input.setValue("CINUM", c[0] + ".CI");
            input.setValue("Status", "NOT READY");
            input.setValue("ClassificationID", c[1]);
            op.getThisMboSet().save();
            bytes.reset();
            console.run("action WRITEAUTHORIZEDCIACTION PMZHBWLSWO " + op.getUniqueIDValue());
            // Output is reset at 295, so only this action's success line may appear.
            assertEquals(bytes.toString(), "ran WRITEAUTHORIZEDCIACTION", bytes.toString().trim());
            MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null);
            // Matched with LIKE because the written CI number gets a suffix after "~", as the
            // asserts below show.
            cis.setWhere("cinum like '" + c[0] + ".CI%'");
            assertEquals(1, cis.count());
            assertEquals(c[2], cis.getMbo(0).getString("CLASSSTRUCTUREID"));
        }
        MboSetRemote top = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null); // the first CI the top's, the next among its CIs
        top.setWhere("wonum = 'WC'");
        assertTrue(top.getMbo(0).getString("CINUM").startsWith("WC1.CI~"));
        assertTrue(top.getMbo(0).getMboSet("MULTIASSETLOCCI").getMbo(0).getString("CINUM").startsWith("WC2.CI~"));
    }

    /** two operations each write a CI with their specification values: a text value of a class of the registry's classification
     *  lines (NET.FQDN, its attribute FQDN_FQDN in ASSETATTRIBUTE), a number of a class made here */
    @Test
    public void anOperationWritesItsCiWithItsSpecificationValues() throws Exception
    {
        operation("WS", "WS0");
        // A numeric attribute on a class structure made here, beside the NET.FQDN classification,
        // whose text attribute FQDN_FQDN is not defined in this test.
        console.run("add ASSETATTRIBUTE ASSETATTRID=WSRAM DATATYPE=NUMERIC");
        console.run("add CLASSIFICATION CLASSIFICATIONID=NET.FQDN");
        console.run("add CLASSIFICATION CLASSIFICATIONID=WS.SERVER");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=WSSRV CLASSIFICATIONID=WS.SERVER");
        console.run("add CLASSSPEC CLASSSTRUCTUREID=WSSRV ASSETATTRID=WSRAM");
        for (String[] c : new String[][] {{"WS1", "NET.FQDN", "FQDN_FQDN", "host1.example.com", "ALNVALUE"}, {"WS2", "WS.SERVER", "WSRAM", "2048", "NUMVALUE"}})
        {
            console.run("add WORKORDERSPEC WONUM=" + c[0] + " SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=" + c[0].charAt(2));
            console.run("add PMZHBWLSWO WONUM=" + c[0] + " SITEID=S1 PARENT=WS CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
            MboSetRemote operations = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
            operations.setWhere("wonum = '" + c[0] + "'");
            LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) operations.getMbo(0);
            InputContainer input = op.getInputContainer();
            input.setValue("CINUM", c[0] + ".CI");
            input.setValue("Status", "NOT READY");
            input.setValue("ClassificationID", c[1]);
            // A specification value is passed as CISPEC_ followed by the attribute id.
            input.setValue("CISPEC_" + c[2], c[3]);
            op.getThisMboSet().save();
            bytes.reset();
            console.run("action WRITEAUTHORIZEDCIACTION PMZHBWLSWO " + op.getUniqueIDValue());
            assertEquals(bytes.toString(), "ran WRITEAUTHORIZEDCIACTION", bytes.toString().trim());
            MboSetRemote specs = MXServer.getMXServer().getMboSet("CISPEC", null);
            specs.setWhere("cinum like '" + c[0] + ".CI%' and assetattrid = '" + c[2] + "'");
            // ".00" is stripped so that a numeric value read back with two decimals compares equal
            // to "2048".
            assertEquals(c[3], specs.getMbo(0).getString(c[4]).replace(".00", ""));
        }
    }

    /** the class structures made here, deleted at the end after the CIs and their relations, as other tests take the first of a classification
     *  (SYS.OPERATINGSYSTEM) and set a relation's containment, which a relation in use keeps */
    private final java.util.List<Long> made = new java.util.ArrayList<>();

    /** a classification's class structure (its first, else one made with that id) with the attributes of its specification */
    private String structure(String classification, String id, String... attributes) throws Exception
    {
        console.run("add CLASSIFICATION CLASSIFICATIONID=" + classification);
        MboSetRemote structures = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        structures.setWhere("classificationid = '" + classification + "'");
        // Only when the classification has no structure is one made with the given id, and its
        // unique id is kept in made for cleanup.
        if (structures.isEmpty())
        {
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + id + " CLASSIFICATIONID=" + classification);
            structures.reset();
            made.add(structures.getMbo(0).getUniqueIDValue());
        }
        structures.reset();
        // The id is replaced by the first existing structure's id, so the given id takes effect
        // only when a structure was made.
        id = structures.getMbo(0).getString("CLASSSTRUCTUREID");
        for (String a : attributes)
        {
            console.run("add ASSETATTRIBUTE ASSETATTRID=" + a);
            // Each attribute is added and then attached to the structure's specification.
            console.run("add CLASSSPEC CLASSSTRUCTUREID=" + id + " ASSETATTRID=" + a);
        }
        return id;
    }

    private static MboRemote first(String object, String where) throws Exception
    {
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        // Returns null when no row matches, and the asserts rely on that.
        return set.getMbo(0);
    }

    /** on two z/OS landscape workorders, each with a virtual server node (its CI) and a NIC node of an interface template:
     *  the post processing of the add interface application makes the interface node its record names, of its class and values;
     *  the network interface action writes that interface's CI (PMZHB.NET.IPINTERFACE), contained in the server's; the operating
     *  system action writes the system's CI (SYS.OPERATINGSYSTEM), installed on and running on the server's, whose values it sets */
    @Test
    public void theZosActionsWriteTheInterfacesAndOperatingSystemsOfTheirServers() throws Exception
    {
        operation("ZW", "ZW0");
        String vs = structure("PMZHBCLOZVS", "ZWVS", "COMPUTERSYSTEM_FQDN");
        String nic = structure("PMZHBCLOZNIC", "ZWNIC");
        String ni = structure("PMZHBCLOZNI", "ZWNI");
        // The interface subclass carries hostname, IP address and type.
        structure("PMZHBCLOZNISUB", "ZWNISUB", "PMZHB_NETWORK_INTERFACE_HOSTNAME", "PMZHB_NETWORK_INTERFACE_IP_ADDRESS", "PMZHB_NETWORK_INTERFACE_TYPE");
        String ip = structure("PMZHB.NET.IPINTERFACE", "ZWIP", "MODELOBJECT_DISPLAYNAME");
        String os = structure("SYS.OPERATINGSYSTEM", "ZWOS", "MODELOBJECT_DISPLAYNAME", "OPERATINGSYSTEM_NAME");
        for (int w = 1; w <= 2; w++)
        {
            String top = "ZW" + w, op = top + "OP";
            console.run("add PMZHBSSVCD NAME=" + top + " SDNUM=" + top);
            // Each landscape has its own definition and a DESIGN service instance. A topology
            // owned by that instance is expected to exist once it is added.
            console.run("add PMZHBSSVCI NAME=" + top + " STATUS=DESIGN SERVICEDEFINITIONID=" + first("PMZHBSSVCD", "sdnum = '" + top + "'").getUniqueIDValue());
            long si = first("PMZHBSSVCI", "name = '" + top + "'").getUniqueIDValue();
            long topology = first("PMZHBWTOPO", "owner_id = " + si).getUniqueIDValue();
            // The virtual server's CI is tied to its topology node through a resource allocation
            // record, which is how the actions reach the server's CI.
            console.run("add CI CINUM=" + top + "VS CLASSSTRUCTUREID=" + vs);
            console.run("add PMZHBWRAR DESCRIPTION=" + top + "VS");
            long rar = first("PMZHBWRAR", "description = '" + top + "VS'").getUniqueIDValue();
            console.run("add PMZHBWCIAR RARID=" + rar + " CINUM=" + top + "VS");
            console.run("add PMZHBWTN NAME=" + top + "VS TOPOLOGY_ID=" + topology + " CLASSSTRUCTUREID=" + vs + " RESOURCE_ALLOCATION_RECORD_ID=" + rar);
            console.run("add PMZHBWTN NAME=" + top + "NIC TOPOLOGY_ID=" + topology + " CLASSSTRUCTUREID=" + nic);
            long nicNode = first("PMZHBWTN", "name = '" + top + "NIC'").getUniqueIDValue();
            // A template interface under the NIC node. Its description begins the description of
            // the node the post processing creates.
            console.run("add PMZHBWTN NAME=eth" + w + " TOPOLOGY_ID=" + topology + " CLASSSTRUCTUREID=" + ni + " PARENT_NODE_ID=" + nicNode + " IS_TEMPLATE=1 DESCRIPTION=admin");
            console.run("add PMZHBWTN NAME=" + top + "OS TOPOLOGY_ID=" + topology);
            console.run("add WORKORDERSPEC WONUM=" + top + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=" + si);
            console.run("add PMZHBWLSWO WONUM=" + top + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
            console.run("add WORKORDERSPEC WONUM=" + op + " SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=" + w);
            console.run("add PMZHBWLSWO WONUM=" + op + " SITEID=S1 PARENT=" + top + " CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
            // The pending add-interface request for the NIC node; post processing must consume it,
            // as the null check at 417 shows.
            console.run("add PMZHBOZMANI WONUM=" + op + " SITEID=S1 NIC_TOPOLOGY_NODE_ID=" + nicNode + " HOSTNAME=lnx" + w + "a IP_ADDRESS=10.0.0." + w);
            long id = first("PMZHBWLSWO", "wonum = '" + op + "'").getUniqueIDValue();
            // Points the operation's service-instance spec row at the same instance as the top.
            console.run("set PMZHBWLSWO " + id + " WORKORDERSPECCLASS " + first("WORKORDERSPEC", "wonum = '" + op + "' and assetattrid = 'PMZHB_PMZHBSSVCIID'").getUniqueIDValue() + " NUMVALUE=" + si);

            console.run("action ADDNETWORKINTERFACEAPPLICATIONPOSTPROCESSING PMZHBWLSWO " + id);
            MboRemote node = first("PMZHBWTN", "parent_node_id = " + nicNode + " and is_template = 0");
            // The new non-template node joins the template's description, the hostname and the IP
            // address with commas, and starts in CREATING.
            assertEquals("admin,lnx" + w + "a,10.0.0." + w + " CREATING", node.getString("DESCRIPTION") + " " + node.getString("INSTANCE_STATE"));
            // The second specification row of the new node is expected to hold the IP address.
            assertEquals("10.0.0." + w, node.getMboSet("PMZHBWTNSPECCLASS").getMbo(1).getString("ALNVALUE"));
            assertTrue(first("PMZHBOZMANI", "wonum = '" + op + "'") == null);

            LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) first("PMZHBWLSWO", "wonum = '" + op + "'");
            InputContainer input = lwo.getInputContainer();
            input.setValue("IP_ADDRESS", "10.0.0." + w);
            // Targets the interface node just created, from which the action finds the server it
            // belongs to.
            input.setValue("$$TARGET_NODE_ID", Long.toString(node.getUniqueIDValue()));
            lwo.getThisMboSet().save();
            console.run("action WRITEAUTHCINETWORKINTERFACEACTION PMZHBWLSWO " + id);
            MboRemote ci = first("CI", "cinum like '10.0.0." + w + "~%'");
            assertEquals(ip + " 10.0.0." + w, ci.getString("CLASSSTRUCTUREID") + " " + first("CISPEC", "cinum = '" + ci.getString("CINUM") + "'").getString("ALNVALUE"));
            // The interface's CI must be contained in the server's CI.
            assertTrue(first("CIRELATION", "sourceci = '" + top + "VS' and targetci = '" + ci.getString("CINUM") + "' and relationnum = 'RELATION.CONTAINS'") != null);
            assertEquals("success", input.getValue("WorkflowState"));

            // Reread so the second action works on the workorder as the first action left it.
            lwo = (LandscapeWorkorderMboRemote) first("PMZHBWLSWO", "wonum = '" + op + "'");
            input = lwo.getInputContainer();
            // WorkflowState is cleared, so the success checked at 442 comes from this action
            // alone.
            for (String[] v : new String[][] {{"HOSTNAME", "lnx" + w}, {"LAN0_DOMAIN_NAME", "example.com"}, {"SoftwareModuleName", "SLES" + w}, {"OS_FAMILY", "Linux"},
                    {"$$TARGET_NODE_ID", Long.toString(first("PMZHBWTN", "name = '" + top + "OS'").getUniqueIDValue())}, {"WorkflowState", ""}})
                input.setValue(v[0], v[1]);
            // The OS CI number joins SoftwareModuleName and SoftwareInstallationID with a hyphen,
            // for example SLES1 and 471 give SLES1-471.
            lwo.getOutputContainer().setValue("SoftwareInstallationID", "47" + w, true);
            lwo.getThisMboSet().save();
            console.run("action WRITEAUTHCIOPERATINGSYSTEMACTION PMZHBWLSWO " + id);
            ci = first("CI", "cinum = 'SLES" + w + "-47" + w + "'");
            assertEquals(os + " Linux", ci.getString("CLASSSTRUCTUREID") + " " + first("CISPEC", "cinum = 'SLES" + w + "-47" + w + "' and assetattrid = 'OPERATINGSYSTEM_NAME'").getString("ALNVALUE"));
            assertEquals(2, countOf("CIRELATION", "sourceci = 'SLES" + w + "-47" + w + "' and targetci = '" + top + "VS' and relationnum in ('RELATION.INSTALLEDON', 'RELATION.RUNSON')"));
            // The server's FQDN is set from HOSTNAME and LAN0_DOMAIN_NAME joined by a dot.
            assertEquals("lnx" + w + ".example.com", first("CISPEC", "cinum = '" + top + "VS' and assetattrid = 'COMPUTERSYSTEM_FQDN'").getString("ALNVALUE"));
            assertEquals("success", input.getValue("WorkflowState"));
        }
        // Cleanup runs in order: relations first, then the CIs, then the structures made here.
        MboSetRemote relations = MXServer.getMXServer().getMboSet("CIRELATION", null);
        relations.setWhere("sourceci in ('ZW1VS', 'ZW2VS', 'SLES1-471', 'SLES2-472')");
        relations.deleteAll();
        relations.save();
        MboSetRemote cis = MXServer.getMXServer().getMboSet("CI", null); // a class a CI names is not deleted
        cis.setWhere("cinum in ('ZW1VS', 'ZW2VS', 'SLES1-471', 'SLES2-472')");
        cis.deleteAll();
        cis.save();
        // Only structures this test made are deleted; existing ones that other tests look up stay.
        for (long id : made)
            console.run("delete CLASSSTRUCTURE " + id);
    }

    private static int countOf(String object, String where) throws Exception
    {
        // Counts every matching row, unlike first, which returns one.
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set.count();
    }
}
