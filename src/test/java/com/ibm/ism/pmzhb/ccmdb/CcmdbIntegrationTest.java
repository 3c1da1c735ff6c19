/*
 * Each test seeds records through console add commands, finds their ids with a where-clause
 * lookup, then runs a condition or action by name on one record and checks the console's printed
 * lines and the rows left behind. The console writes into a per-instance byte buffer, and tests
 * that compare whole output reset it after setup so only condition and action lines remain.
 * Changes are WOCHANGE rows, and landscape workorder actions and workflows are run on the
 * PMZHBWLSWO object with the same id. Specification rows keyed by WONUM and SITEID carry the
 * instance, plan, definition and job plan ids that decide each outcome.
 */
package com.ibm.ism.pmzhb.ccmdb;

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

/** The configuration-database integration: changes of the hybrid service catalog and authorized CIs. */
public class CcmdbIntegrationTest
{
    /**
     * JUnit 4 builds a new instance for each test method, so every test starts with its own empty
     * buffer and console.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public CcmdbIntegrationTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    /**
     * Returns the first row matching the where text, or null when none does, which the check on
     * STDSR3's change relies on; callers quote values themselves since the where is used as given.
     */
    private static MboRemote record(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    @Test
    public void aChangeIsEnabledWhenItsWorkorderNamesAServiceInstanceAndAManagementPlan() throws Exception
    {
        // each change a landscape workorder by its classification, the one its condition finds by its number and site
        console.run("add WOCHANGE WONUM=CH1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add WOCHANGE WONUM=CH2 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // Both changes name instance 5 in their specification.
        for (String wonum : new String[] {"CH1", "CH2"})
            console.run("add WORKORDERSPEC WONUM=" + wonum + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=5");
        // Only CH1 also names a plan, so its condition must print true and CH2's false, in that
        // order.
        console.run("add WORKORDERSPEC WONUM=CH1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSMPLNID NUMVALUE=9");
        for (String wonum : new String[] {"CH1", "CH2"})
            console.run("condition ISTSAMENABLEDCHANGE WOCHANGE " + record("WOCHANGE", "wonum = '" + wonum + "'").getUniqueIDValue());
        // endsWith skips the lines the add commands printed earlier; on failure the message shows
        // the whole output.
        assertTrue(bytes.toString(), bytes.toString().endsWith("ISTSAMENABLEDCHANGE is true\nISTSAMENABLEDCHANGE is false\n"));
    }

    @Test
    public void anAuthorizedCIIsLinkedToAnotherAndAMissingInputIsLogged() throws Exception
    {
        // The RUNSON relation type and both CIs must exist before the link below can be made.
        console.run("add RELATION RELATIONNUM=RUNSON");
        console.run("add CI CINUM=ZWEB01");
        console.run("add CI CINUM=ZDB01");
        console.run("add PMZHBSSVCD NAME=AU1 SDNUM=AU1");
        // The top workorder AU1's specification names the definition by the id found through its
        // SDNUM.
        console.run("add WORKORDERSPEC WONUM=AU1 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCDID NUMVALUE="
                + record("PMZHBSSVCD", "sdnum = 'AU1'").getUniqueIDValue());
        console.run("add PMZHBWLSWO WONUM=AU1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // AU1OP is AU1's child with operation sequence 10; the action is run on this child.
        console.run("add PMZHBWLSWO WONUM=AU1OP SITEID=S1 PARENT=AU1 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
        console.run("add WORKORDERSPEC WONUM=AU1OP SITEID=S1 ASSETATTRID=PMZHB_OPERATION_SEQUENCE NUMVALUE=10");
        LandscapeWorkorderMboRemote op = (LandscapeWorkorderMboRemote) record("PMZHBWLSWO", "wonum = 'AU1OP'");
        InputContainer input = op.getInputContainer();
        // First run: source CI and relationship are given but no TargetCI, so exactly one log row
        // with key CTJZH3811E is expected.
        input.setValue("SourceCI", "ZWEB01");
        input.setValue("Relationship", "RUNSON");
        // Saved before each run so the input values are stored when the action loads the record by
        // its id.
        op.getThisMboSet().save();
        console.run("action LINKAUTHORIZEDCIACTION PMZHBWLSWO " + op.getUniqueIDValue());
        MboSetRemote log = op.getMboSet("PMZHBWLOGREL");
        assertEquals(1, log.count());
        assertEquals("CTJZH3811E", log.getMbo(0).getString("MESSAGE_KEY"));

        // Second run with the target present: a CIRELATION from ZWEB01 to ZDB01 of type RUNSON is
        // expected.
        input.setValue("TargetCI", "ZDB01");
        op.getThisMboSet().save();
        console.run("action LINKAUTHORIZEDCIACTION PMZHBWLSWO " + op.getUniqueIDValue());
        MboRemote relation = record("CIRELATION", "sourceci = 'ZWEB01'");
        assertEquals("ZDB01", relation.getString("TARGETCI"));
        assertEquals("RUNSON", relation.getString("RELATIONNUM"));
    }

    @Test
    public void requestsMakeTheirStandardChangesOfAPlanAndAnUnknownPlanFails() throws Exception
    {
        // The request's two attributes and an active PMCHGITIL process for WOCHANGE are set up
        // before any request exists.
        console.run("add ASSETATTRIBUTE ASSETATTRID=PMZHB_MPNUM DATATYPE=ALN");
        console.run("add ASSETATTRIBUTE ASSETATTRID=PMZHB_SERVICEINSTANCEID DATATYPE=NUMERIC");
        console.run("add WFPROCESS PROCESSNAME=PMCHGITIL PROCESSREV=1 OBJECTNAME=WOCHANGE ACTIVE=1");
        console.run("add PMZHBSSVCD NAME=STD1 SDNUM=STD1");
        long sd = record("PMZHBSSVCD", "sdnum = 'STD1'").getUniqueIDValue();
        console.run("add PMZHBSSVCI NAME=STD1-1 STATUS=DESIGN SERVICEDEFINITIONID=" + sd);
        long si = record("PMZHBSSVCI", "name = 'STD1-1'").getUniqueIDValue();
        // The plan hangs on the instance's id, not the definition's.
        console.run("add PMZHBSMPLN NAME=build MPNUM=STDMP1 OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + si);
        long plan = record("PMZHBSMPLN", "mpnum = 'STDMP1'").getUniqueIDValue();
        // Two requests name the existing plan STDMP1 and the third the unknown NOSUCH; each
        // carries the plan number as text and the instance id as a number before the action runs
        // on it.
        for (String[] sr : new String[][] {{"STDSR1", "STDMP1"}, {"STDSR2", "STDMP1"}, {"STDSR3", "NOSUCH"}})
        {
            console.run("add SR TICKETID=" + sr[0]);
            console.run("add TICKETSPEC TICKETID=" + sr[0] + " CLASS=SR ASSETATTRID=PMZHB_MPNUM ALNVALUE=" + sr[1]);
            console.run("add TICKETSPEC TICKETID=" + sr[0] + " CLASS=SR ASSETATTRID=PMZHB_SERVICEINSTANCEID NUMVALUE=" + si);
            console.run("action CREATESTANDARDCHANGEFROMSRACTION SR " + record("SR", "ticketid = '" + sr[0] + "'").getUniqueIDValue());
        }
        // Even the unknown plan prints no "failed"; its failure shows only in the request's
        // status, checked at the end.
        assertTrue(bytes.toString(), !bytes.toString().contains("failed"));
        // each request's change holds the plan, definition and instance in its specification, and the request is in progress
        for (String ticket : new String[] {"STDSR1", "STDSR2"})
        {
            assertEquals("INPROG", record("SR", "ticketid = '" + ticket + "'").getString("STATUS"));
            MboSetRemote specs = MXServer.getMXServer().getMboSet("WORKORDERSPEC", null);
            // The change is found by ORIGRECORDID, the ticket id of the request it was made from.
            specs.setWhere("wonum = '" + record("WOCHANGE", "origrecordid = '" + ticket + "'").getString("WONUM") + "'");
            // Sorting by attribute gives SMPLNID, SSVCDID, SSVCIID: the names first differ at SM
            // before SS, then at SSVCD before SSVCI.
            specs.setOrderBy("assetattrid");
            assertEquals(3, specs.count());
            // The definition id appears even though the request named only the plan and the
            // instance.
            assertEquals("PMZHB_PMZHBSMPLNID " + plan + ", PMZHB_PMZHBSSVCDID " + sd + ", PMZHB_PMZHBSSVCIID " + si,
                    specs.getMbo(0).getString("ASSETATTRID") + " " + specs.getMbo(0).getLong("NUMVALUE") + ", "
                    + specs.getMbo(1).getString("ASSETATTRID") + " " + specs.getMbo(1).getLong("NUMVALUE") + ", "
                    + specs.getMbo(2).getString("ASSETATTRID") + " " + specs.getMbo(2).getLong("NUMVALUE"));
        }
        // The unknown plan leaves its request FAILED and no change with that ticket as origin, so
        // the lookup returns null.
        assertEquals("FAILED", record("SR", "ticketid = 'STDSR3'").getString("STATUS"));
        assertEquals(null, record("WOCHANGE", "origrecordid = 'STDSR3'"));
    }

    /** a standard change made from a request is a landscape workorder (its extension row) whose plan its specification names:
     *  two requests' changes are enabled and start their plan's preparation, then continue; a plan naming no process and one
     *  whose process is inactive are refused, and a change of no request stays disabled */
    @Test
    public void standardChangesMadeFromRequestsStartTheirPlansPreparation() throws Exception
    {
        // the request's attributes; the change's (PMZHB_PMZHBSSVCDID, …SSVCIID, …SMPLNID) are the registry's, of its classification line
        for (String a : new String[] {"PMZHB_MPNUM ALN", "PMZHB_SERVICEINSTANCEID NUMERIC"})
            console.run("add ASSETATTRIBUTE ASSETATTRID=" + a.replace(" ", " DATATYPE="));
        // PREP84 is active and OLD84 inactive, both for PMZHBWLSWO; the plans below name them.
        console.run("add WFPROCESS PROCESSNAME=PMCHGITIL PROCESSREV=1 OBJECTNAME=WOCHANGE ACTIVE=1");
        console.run("add WFPROCESS PROCESSNAME=PREP84 PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1");
        console.run("add WFPROCESS PROCESSNAME=OLD84 PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=0");
        console.run("add PMZHBSSVCD NAME=STD84 SDNUM=STD84");
        long sd = record("PMZHBSSVCD", "sdnum = 'STD84'").getUniqueIDValue();
        console.run("add PMZHBSSVCI NAME=STD84-1 STATUS=DESIGN SERVICEDEFINITIONID=" + sd);
        long si = record("PMZHBSSVCI", "name = 'STD84-1'").getUniqueIDValue();
        // MP841 names PREP84, MP842 names no process, and MP843 names the inactive OLD84.
        for (String plan : new String[] {"MP841 PROCESSNAME=PREP84", "MP842", "MP843 PROCESSNAME=OLD84"})
            console.run("add PMZHBSMPLN NAME=plan84 OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + si + " MPNUM=" + plan);
        // Slots 0 to 3 hold each request's change as "WOCHANGE <id>", and slot 4 a change made
        // directly with no request.
        String[] changes = new String[5];
        // Requests 0 and 1 share MP841, request 2 uses MP842 and request 3 uses MP843.
        String[][] requests = {{"SR841", "MP841"}, {"SR842", "MP841"}, {"SR843", "MP842"}, {"SR844", "MP843"}};
        for (int i = 0; i < 4; i++)
        {
            console.run("add SR TICKETID=" + requests[i][0]);
            console.run("add TICKETSPEC TICKETID=" + requests[i][0] + " CLASS=SR ASSETATTRID=PMZHB_MPNUM ALNVALUE=" + requests[i][1]);
            console.run("add TICKETSPEC TICKETID=" + requests[i][0] + " CLASS=SR ASSETATTRID=PMZHB_SERVICEINSTANCEID NUMVALUE=" + si);
            console.run("action CREATESTANDARDCHANGEFROMSRACTION SR " + record("SR", "ticketid = '" + requests[i][0] + "'").getUniqueIDValue());
            changes[i] = "WOCHANGE " + record("WOCHANGE", "origrecordid = '" + requests[i][0] + "'").getUniqueIDValue();
        }
        console.run("add WOCHANGE WONUM=PLAIN84");
        changes[4] = "WOCHANGE " + record("WOCHANGE", "wonum = 'PLAIN84'").getUniqueIDValue();
        // The setup output is cleared so the exact comparison below sees only the conditions and
        // actions.
        bytes.reset();
        // Conditions on the two MP841 changes and the plain one are expected to print true, true,
        // false.
        for (int i : new int[] {0, 1, 4})
            console.run("condition ISTSAMENABLEDCHANGE " + changes[i]);
        // Actions on the four request changes: both MP841 ones run, MP842's plan with no process
        // gives CTJZH3807E with no arguments, and MP843's inactive process gives CTJZH3809E naming
        // OLD84.
        for (int i = 0; i < 4; i++)
            console.run("action STARTMANAGEMENTPLANPREPWORKFLOWACTION " + changes[i]);
        assertEquals("ISTSAMENABLEDCHANGE is true\nISTSAMENABLEDCHANGE is true\nISTSAMENABLEDCHANGE is false\n"
                + "ran STARTMANAGEMENTPLANPREPWORKFLOWACTION\nran STARTMANAGEMENTPLANPREPWORKFLOWACTION\n"
                + "error ctjzh#CTJZH3807E []\nerror ctjzh#CTJZH3809E [OLD84]\n", bytes.toString());
        for (int i = 0; i < 2; i++)
        {
            // substring(9) drops "WOCHANGE " (8 letters and a space), so "WOCHANGE 123" leaves
            // "123".
            MboRemote change = record("WOCHANGE", "workorderid = " + changes[i].substring(9));
            // Status, input and collection rows are all keyed by the change's WONUM and SITEID.
            String of = "wonum = '" + change.getString("WONUM") + "' and siteid = '" + change.getString("SITEID") + "'";
            assertEquals("STARTED", record("PMZHBWLSWOSTATUS", of).getString("WFINTWAITSTATUS"));
            MboSetRemote input = MXServer.getMXServer().getMboSet("PMZHBCINPUTCONTAINER", null);
            input.setWhere(of + " and name = 'PMZHB_PMZHBSSVCIID'");
            // Every non-digit is removed, so a grouped form such as 1,234 compares as 1234.
            assertEquals(String.valueOf(si), input.getMbo(0).getString("ALNVALUE").replaceAll("\\D", "")); // in the user's number format
            // The prep workflow's owner is the PMZHBWLSWO row carrying the change's own id.
            assertEquals("PREP84", record("WFINSTANCE", "active = 1 and ownertable = 'PMZHBWLSWO' and ownerid = " + changes[i].substring(9)).getString("PROCESSNAME"));
            // Continuing the change's workflow must leave its PMZHBCRQCOL row FINISHED.
            console.run("action CONTINUECHANGEWORKFLOWACTION PMZHBWLSWO " + changes[i].substring(9));
            assertEquals("FINISHED", record("PMZHBCRQCOL", of).getString("STATUS"));
        }
        MboSetRemote log = MXServer.getMXServer().getMboSet("PMZHBSLOG", null);
        // Two CTJZH0038I rows on the instance are expected, matching the two preparations that
        // ran.
        log.setWhere("owner_objectname = 'PMZHBSSVCI' and owner_objectid = " + si + " and message_key = 'CTJZH0038I'");
        assertEquals(2, log.count());
    }
    /** the plan's preparation started again on its change finds the input container rows it wrote before and writes no second one */
    @Test
    public void aPreparationStartedAgainKeepsOneInputRowPerValue() throws Exception
    {
        for (String a : new String[] {"PMZHB_MPNUM ALN", "PMZHB_SERVICEINSTANCEID NUMERIC"})
            console.run("add ASSETATTRIBUTE ASSETATTRID=" + a.replace(" ", " DATATYPE="));
        console.run("add WFPROCESS PROCESSNAME=PMCHGITIL PROCESSREV=1 OBJECTNAME=WOCHANGE ACTIVE=1");
        console.run("add WFPROCESS PROCESSNAME=PREP86 PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1");
        console.run("add PMZHBSSVCD NAME=STD86 SDNUM=STD86");
        console.run("add PMZHBSSVCI NAME=STD86-1 STATUS=DESIGN SERVICEDEFINITIONID=" + record("PMZHBSSVCD", "sdnum = 'STD86'").getUniqueIDValue());
        long si = record("PMZHBSSVCI", "name = 'STD86-1'").getUniqueIDValue();
        console.run("add PMZHBSMPLN NAME=plan86 OWNERTYPE=I SERVICEDEFINITIONORINSTANCEID=" + si + " MPNUM=MP861 PROCESSNAME=PREP86");
        console.run("add SR TICKETID=SR861");
        console.run("add TICKETSPEC TICKETID=SR861 CLASS=SR ASSETATTRID=PMZHB_MPNUM ALNVALUE=MP861");
        console.run("add TICKETSPEC TICKETID=SR861 CLASS=SR ASSETATTRID=PMZHB_SERVICEINSTANCEID NUMVALUE=" + si);
        console.run("action CREATESTANDARDCHANGEFROMSRACTION SR " + record("SR", "ticketid = 'SR861'").getUniqueIDValue());
        MboRemote change = record("WOCHANGE", "origrecordid = 'SR861'");
        // The same action runs twice on the one change, yet the count below must stay at 1.
        for (int run = 0; run < 2; run++)
            console.run("action STARTMANAGEMENTPLANPREPWORKFLOWACTION WOCHANGE " + change.getUniqueIDValue());
        MboSetRemote input = MXServer.getMXServer().getMboSet("PMZHBCINPUTCONTAINER", null);
        // Only the instance's input row is counted; other names the preparation may write are not
        // checked.
        input.setWhere("wonum = '" + change.getString("WONUM") + "' and name = 'PMZHB_PMZHBSSVCIID'");
        assertEquals(1, input.count());
    }
    /** a change that is a landscape workorder takes the job plan generated for it (its specification PMZHB_JOBPLANID):
     *  the plan's tasks become the change's tasks, each with the CI of the topology node its generated task manages
     *  (PMZHBSGJT), the first CI the change's own and the next among its CIs (APPLYCHANGEJOBPLANACTION) */
    @Test
    public void aChangeTakesItsGeneratedJobPlanWhoseTasksTakeTheCIsOfTheirNodes() throws Exception
    {
        console.run("add PMZHBSSVCD NAME=AJ85 SDNUM=AJ85");
        long sd = record("PMZHBSSVCD", "sdnum = 'AJ85'").getUniqueIDValue();
        long[] changes = new long[2];
        // Two changes, each with its own instance, topology, job plan and CIs, so a task taking
        // the other change's CI fails the checks.
        for (int c = 1; c <= 2; c++)
        {
            console.run("add PMZHBSSVCI NAME=AJ85-" + c + " STATUS=DESIGN SERVICEDEFINITIONID=" + sd);
            long si = record("PMZHBSSVCI", "name = 'AJ85-" + c + "'").getUniqueIDValue();
            // A non-template topology owned by this instance.
            console.run("add PMZHBWTOPO IS_TEMPLATE=0 OWNER_OBJECTNAME=PMZHBSSVCI OWNER_ID=" + si);
            long topo = record("PMZHBWTOPO", "owner_id = " + si).getUniqueIDValue();
            console.run("add JOBPLAN JPNUM=AJ85JP" + c + " STATUS=ACTIVE");
            MboRemote plan = record("JOBPLAN", "jpnum = 'AJ85JP" + c + "'");
            // Per node: a CI, an allocation record holding that CI, a topology node on that
            // record, a job task, and a PMZHBSGJT row tying the task to the node.
            for (String node : new String[] {"A", "B"})
            {
                console.run("add CI CINUM=AJ85CI" + c + node);
                console.run("add PMZHBWRAR DESCRIPTION=AJ85" + c + node);
                long rar = record("PMZHBWRAR", "description = 'AJ85" + c + node + "'").getUniqueIDValue();
                console.run("add PMZHBWCIAR RARID=" + rar + " CINUM=AJ85CI" + c + node);
                console.run("add PMZHBWTN TOPOLOGY_ID=" + topo + " RESOURCE_ALLOCATION_RECORD_ID=" + rar);
                long tn = record("PMZHBWTN", "resource_allocation_record_id = " + rar).getUniqueIDValue();
                // The console adds a JOBTASK under the job plan given by its id.
                console.run("add JOBPLAN " + plan.getUniqueIDValue() + " JOBTASK DESCRIPTION=AJ85" + c + node);
                long task = record("JOBTASK", "description = 'AJ85" + c + node + "'").getUniqueIDValue();
                // Node A's task names its node as managed to and node B's as managed from; both
                // are expected to yield their node's CI.
                console.run("add PMZHBSGJT JPNUM=AJ85JP" + c + " JOBTASKID=" + task
                        + (node.equals("A") ? " PMZHBWTNID_MANAGED_TO_NODE=" : " PMZHBWTNID_MANAGED_FROM_NODE=") + tn);
            }
            console.run("add WOCHANGE WONUM=AJ85CH" + c + " SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
            // The change names its instance and its generated job plan by id.
            console.run("add WORKORDERSPEC WONUM=AJ85CH" + c + " SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=" + si);
            console.run("add WORKORDERSPEC WONUM=AJ85CH" + c + " SITEID=S1 ASSETATTRID=PMZHB_JOBPLANID NUMVALUE=" + plan.getUniqueIDValue());
            changes[c - 1] = record("WOCHANGE", "wonum = 'AJ85CH" + c + "'").getUniqueIDValue();
        }
        // The setup output is cleared so only the two action lines are compared.
        bytes.reset();
        for (long change : changes)
            console.run("action APPLYCHANGEJOBPLANACTION PMZHBWLSWO " + change);
        assertEquals("ran APPLYCHANGEJOBPLANACTION\nran APPLYCHANGEJOBPLANACTION\n", bytes.toString());
        for (int c = 1; c <= 2; c++)
        {
            MboRemote change = record("WOCHANGE", "wonum = 'AJ85CH" + c + "'");
            assertEquals("AJ85JP" + c, change.getString("JPNUM"));
            // A's CI becomes the change's own CINUM, and B's is listed among its CIs in
            // MULTIASSETLOCCI under the change's WONUM.
            assertEquals("AJ85CI" + c + "A", change.getString("CINUM"));
            assertEquals("AJ85CI" + c + "B", record("MULTIASSETLOCCI", "recordkey = 'AJ85CH" + c + "'").getString("CINUM"));
            // Each copied task, found by parent and description, carries its own node's CI.
            for (String node : new String[] {"A", "B"})
                assertEquals("AJ85CI" + c + node, record("WOACTIVITY", "parent = 'AJ85CH" + c + "' and description = 'AJ85" + c + node + "'").getString("CINUM"));
        }
    }
}
