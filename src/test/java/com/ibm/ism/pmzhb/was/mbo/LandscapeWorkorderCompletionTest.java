/*
 * Drives work orders through the Console's add, status, action and event commands, then queries
 * landscape workorders (PMZHBWLSWO), topology nodes and service instances through set. A plain
 * work order completes without becoming a landscape one. A landscape one completes to COMPLETED
 * and moves its CREATING nodes to CREATED. A plan's deletion operation marks a node DELETING, then
 * DELETED, and its workorder's completion removes it. Cancelled or closed operation work orders
 * are refused completion, and a cleared WFINTSTATUS or PMCHGRELSTATE is refused a save. set
 * queries an object with a where clause, and added returns the id an add command printed.
 */
package com.ibm.ism.pmzhb.was.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A work order's COMP: the status listener takes only a top work order its classification marks for a landscape one, and
 *  a task of its plan's job plan as the plan's operation on its node. */
public class LandscapeWorkorderCompletionTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        // Each call takes a new set from the server, so a read after a command sees what that
        // command saved.
        MboSetRemote set = MXServer.getMXServer().getMboSet(object, null);
        set.setWhere(where);
        return set;
    }

    @Test
    public void plainWorkOrdersCompleteAndALandscapeOneNotifiesItsTopologyAndWorkflow() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        console.run("add WORKORDER WONUM=LWC1 SITEID=S1");
        // LWC2 is never moved; the count of landscape workorders below covers it as well.
        console.run("add WORKORDER WONUM=LWC2 SITEID=S1");
        long plain = set("WORKORDER", "wonum = 'LWC1'").getMbo(0).getUniqueIDValue();
        // Moving a plain work order through PMZHBWLSWO finds no such record there; the error it
        // prints is checked below.
        console.run("status PMZHBWLSWO " + plain + " APPR");
        console.run("status WORKORDER " + plain + " COMP");
        assertEquals(1, set("WORKORDER", "wonum = 'LWC1' and status = 'COMP'").count());
        // a plain work order takes no landscape workorder's internal workflow status, so it is none (not listed, not moved as one)
        assertEquals(0, set("PMZHBWLSWO", "wonum in ('LWC1', 'LWC2')").count());
        // The error and the move to COMP are joined by one "\n", so the error must be the line
        // just before the move.
        assertTrue(bytes.toString(), bytes.toString().contains("error system#norecord [PMZHBWLSWO, " + plain + "]\nmoved WORKORDER " + plain + " to COMP"));
        bytes.reset();

        // a landscape workorder, with its service instance's topology and its workflow (the classification's spec)
        console.run("add WFINSTANCE PROCESSNAME=LWCWF ACTIVE=1");
        long wfid = set("WFINSTANCE", "processname = 'LWCWF'").getMbo(0).getUniqueIDValue();
        // OWNER_ID 7701 is the same number the workorder's PMZHB_PMZHBSSVCIID spec gives below,
        // which ties this topology to that workorder.
        console.run("add PMZHBWTOPO IS_TEMPLATE=0 OWNER_ID=7701");
        console.run("add PMZHBWTN INSTANCE_STATE=CREATING TOPOLOGY_ID=" + set("PMZHBWTOPO", "owner_id = 7701").getMbo(0).getUniqueIDValue());
        console.run("add WORKORDERSPEC WONUM=LWC3 SITEID=S1 ASSETATTRID=PMZHB_PMZHBSSVCIID NUMVALUE=7701");
        console.run("add WORKORDERSPEC WONUM=LWC3 SITEID=S1 ASSETATTRID=PMZHB_WFID NUMVALUE=" + wfid);
        console.run("add PMZHBWLSWO WONUM=LWC3 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS WFINTSTATUS=STARTED");
        // The status is moved through WORKORDER, not PMZHBWLSWO, so the landscape fields can only
        // change through the status listener.
        console.run("status WORKORDER " + set("WORKORDER", "wonum = 'LWC3'").getMbo(0).getUniqueIDValue() + " COMP");
        assertEquals("COMP COMPLETED", set("PMZHBWLSWO", "wonum = 'LWC3'").getMbo(0).getString("STATUS") + " "
                + set("PMZHBWLSWO", "wonum = 'LWC3'").getMbo(0).getString("WFINTSTATUS"));
        // The node added as CREATING must read CREATED once the workorder completes.
        assertEquals("CREATED", set("PMZHBWTN", "topology_id = " + set("PMZHBWTOPO", "owner_id = 7701").getMbo(0).getUniqueIDValue()).getMbo(0).getString("INSTANCE_STATE"));
        // split with limit -1 gives one piece more than there are matches, so 0 here means "error"
        // never appears in the output.
        assertEquals(bytes.toString(), 0, bytes.toString().split("error", -1).length - 1);
    }

    /** typed into the start: two definitions instantiated, each plan's workflow started on its landscape work order, which the
     *  workflow moves through PMZHBWLSWO (its action, the status command): the work order status listener hears each move, so
     *  the start moves the instance to TRANSITION and the completion finishes the plan (it heard none: INPREPARATION, DESIGN) */
    @Test
    public void aPlanIsFinishedWhenItsWorkflowCompletesItsLandscapeWorkorder() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add WFPROCESS PROCESSNAME=LWCPLAN PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1");
        // ends[0] completes through the action, ends[1] through a status command, which gets "
        // COMP" appended below.
        String[] ends = {"action COMPLETEWOACTIVITYACTION PMZHBWLSWO ", "status PMZHBWLSWO "};
        for (int i = 0; i < ends.length; i++)
        {
            console.run("add PMZHBSSVCD SDNUM=LWCD" + i + " NAME=lwcd" + i);
            console.run("add PMZHBSSVCD " + set("PMZHBSSVCD", "sdnum = 'LWCD" + i + "'").getMbo(0).getUniqueIDValue()
                + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=LWCPLAN");
            // The instantiate dialog makes the instance LWCI0 or LWCI1 from the definition found
            // by filterrows.
            for (String typed : new String[] {"event PMZHBSD filterrows SDNUM=LWCD" + i, "event PMZHBSD instantiate",
                "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=LWCI" + i, "event PMZHBSD:instantiate execute"})
                console.run(typed);
            long instance = set("PMZHBSSVCI", "name = 'LWCI" + i + "'").getMbo(0).getUniqueIDValue();
            console.run("add PMZHBWTN NAME=web INSTANCE_STATE=CREATING TOPOLOGY_ID="
                + set("PMZHBWTOPO", "is_template = 0 and owner_id = " + instance).getMbo(0).getUniqueIDValue());
            // The instance's workorder is found by the workorder spec holding the instance id as
            // PMZHB_PMZHBSSVCIID.
            long wo = set("PMZHBWLSWO", "wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = "
                + instance + ")").getMbo(0).getUniqueIDValue();
            // Moving to INPRG has to put the instance in TRANSITION before the completion is
            // tried.
            console.run("status PMZHBWLSWO " + wo + " INPRG");
            assertEquals("TRANSITION", set("PMZHBSSVCI", "name = 'LWCI" + i + "'").getMbo(0).getString("STATUS"));
            console.run(ends[i] + wo + (i == 1 ? " COMP" : ""));
            assertEquals("COMP COMPLETED", set("WORKORDER", "workorderid = " + wo).getMbo(0).getString("STATUS") + " "
                + set("PMZHBWLSWO", "workorderid = " + wo).getMbo(0).getString("WFINTSTATUS"));
            assertEquals("OPERATION", set("PMZHBSSVCI", "name = 'LWCI" + i + "'").getMbo(0).getString("STATUS"));
            assertEquals("CREATED", set("PMZHBWTN", "name = 'web' and topology_id in (select pmzhbwtopoid from pmzhbwtopo where owner_id = "
                + instance + ")").getMbo(0).getString("INSTANCE_STATE"));
        }
        // Both completion paths ran: the action printed its line and the status command printed a
        // move to COMP.
        assertTrue(bytes.toString(), bytes.toString().contains("ran COMPLETEWOACTIVITYACTION\n") && bytes.toString().contains(" to COMP\n"));
    }

    /** the id of the record a command typed into the start added */
    private static String added(Console console, ByteArrayOutputStream bytes, String typed)
    {
        // Reset so the search sees only this command's output.
        bytes.reset();
        console.run(typed);
        // The first "added <object> <id>" in that output gives the id; the assertion reports the
        // command and the whole output when none is found.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("added \\w+ (\\d+)").matcher(bytes.toString());
        assertTrue(typed + ": " + bytes, m.find());
        return m.group(1);
    }

    /** typed into the start: an instance's plan retiring a node (a DELETION operation on the node chosen for
     *  its SELFORDEL requirement), its job plan made and started on its workorder: the task, of its job task's sequence, moved
     *  INPRG marks the node DELETING, COMP DELETED, and the workorder's COMP removes it, the other nodes kept (the task had no
     *  sequence, no operation was heard: the node stayed CREATED) */
    @Test
    public void aNodeRetiredByAPlansDeletionOperationIsRemovedAsItsWorkorderCompletes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add WFPROCESS PROCESSNAME=LWCRET PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1");
        console.run("add JOBPLAN JPNUM=LWCRETJP STATUS=ACTIVE");
        console.run("add JOBTASK JPNUM=LWCRETJP JPTASK=10");
        // The operation is of TYPE DELETION and uses the job plan with the single task 10.
        String op = added(console, bytes, "add PMZHBWTNOP NAME=remove OPNUM=LWCRET JPNUM=LWCRETJP TYPE=DELETION");
        String sd = added(console, bytes, "add PMZHBSSVCD SDNUM=LWCRET NAME=retire");
        String topology = added(console, bytes, "add PMZHBWTOPO NAME=LWCRET IS_TEMPLATE=Y OWNER_ID=" + sd);
        String app = added(console, bytes, "add PMZHBWTOPO " + topology + " NODES NAME=app");
        // mod sits under app with cardinality 0 to 2, so the instance can hold the two mods added
        // below.
        String mod = added(console, bytes, "add PMZHBWTOPO " + topology + " NODES NAME=mod MIN_CARDINALITY=0 MAX_CARDINALITY=2 PARENT_NODE_ID=" + app);
        console.run("add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=install IS_INITIAL=Y PROCESSNAME=LWCRET");
        String plan = added(console, bytes, "add PMZHBSSVCD " + sd + " MANAGEMENTPLANS NAME=retire PROCESSNAME=LWCRET");
        // The retire plan's task both executes on and targets the template node mod, with the
        // deletion operation.
        console.run("add PMZHBSMPLN " + plan + " TASKS PMZHBWTNID_EXECUTING=" + mod + " PMZHBWTNID_TARGET=" + mod + " PMZHBWTNOPID=" + op);
        console.run("add PMZHBSMPLN " + plan + " TOPOLOGY_REQUIREMENTS REQUIRED_INSTANCE_STATE=SELFORDEL PMZHBWTNID=" + mod);
        for (String typed : new String[] {"event PMZHBSD filterrows SDNUM=LWCRET", "event PMZHBSD instantiate",
            "event PMZHBSD:instantiate setvalue NEWINSTANCENAME=LWCRET-1", "event PMZHBSD:instantiate execute"})
            console.run(typed);
        long instance = set("PMZHBSSVCI", "name = 'LWCRET-1'").getMbo(0).getUniqueIDValue();
        long nodes = set("PMZHBWTOPO", "owner_id = " + instance).getMbo(0).getUniqueIDValue();
        // Instance nodes point at their template nodes through GROUP_TEMPLATE_NODE_ID, and mod1
        // and mod2 are parented to this app.
        String instanceApp = added(console, bytes, "add PMZHBWTN NAME=app IS_SELECTED=N INSTANCE_STATE=CREATING TOPOLOGY_ID=" + nodes + " GROUP_TEMPLATE_NODE_ID=" + app);
        for (String name : new String[] {"mod1", "mod2"})
            console.run("add PMZHBWTN NAME=" + name + " IS_SELECTED=N INSTANCE_STATE=CREATING TOPOLOGY_ID=" + nodes + " GROUP_TEMPLATE_NODE_ID=" + mod + " PARENT_NODE_ID=" + instanceApp);
        // open matches the instance's workorders still in WAPPR; it is used again after the
        // install workorder completes, when the match is the retire plan's workorder.
        String open = "status = 'WAPPR' and wonum in (select wonum from workorderspec where assetattrid = 'PMZHB_PMZHBSSVCIID' and numvalue = " + instance + ")";
        long wo = set("PMZHBWLSWO", open).getMbo(0).getUniqueIDValue();
        // The install plan's workorder is completed first, so it no longer matches open.
        console.run("status WORKORDER " + wo + " INPRG");
        console.run("status WORKORDER " + wo + " COMP");
        // nextrow moves from the first plan, install, to the retire plan before its workflow
        // starts.
        for (String typed : new String[] {"event PMZHBSI filterrows NAME=LWCRET-1", "event PMZHBSI:plans nextrow", "event PMZHBSI:plans startModifyWorkflow"})
            console.run(typed);
        String wonum = set("PMZHBWLSWO", open).getMbo(0).getString("WONUM");
        wo = set("PMZHBWLSWO", open).getMbo(0).getUniqueIDValue();
        // The selectTopologyNode dialog's nextrow and selectrecord choose a node; the expected
        // states show mod2 was chosen. The job plan is then made, its input container made, and
        // the plan executed, in that order.
        for (String typed : new String[] {"event PMZHBWLSWA filterrows WONUM=" + wonum, "event PMZHBWLSWA:selectednodes selectTopologyNode",
            "event PMZHBWLSWA:selectTopologyNode nextrow", "event PMZHBWLSWA:selectTopologyNode selectrecord", "action CREATEJOBPLANACTION PMZHBWLSWO " + wo,
            "action CREATEINPUTCONTAINERACTION PMZHBWLSWO " + wo, "action EXECUTEJOBPLANACTION PMZHBWLSWO " + wo})
            console.run(typed);
        // The task is the work order whose parent is the retire workorder.
        long task = set("WORKORDER", "parent = '" + wonum + "'").getMbo(0).getUniqueIDValue();
        String states = "";
        // After each of the three moves, the names and states of all the topology's nodes are
        // recorded in name order.
        for (String typed : new String[] {"status WORKORDER " + task + " INPRG", "status WORKORDER " + task + " COMP", "status WORKORDER " + wo + " COMP"})
        {
            console.run(typed);
            MboSetRemote kept = set("PMZHBWTN", "topology_id = " + nodes);
            kept.setOrderBy("name");
            // getMbo returns null past the last row, which ends the loop.
            for (int i = 0; kept.getMbo(i) != null; i++)
                states += kept.getMbo(i).getString("NAME") + " " + kept.getMbo(i).getString("INSTANCE_STATE") + ", ";
        }
        // INPRG marks mod2 DELETING, the task's COMP marks it DELETED, and the workorder's COMP
        // removes it, while app and mod1 stay CREATED throughout.
        assertEquals(bytes.toString(), "app CREATED, mod1 CREATED, mod2 DELETING, app CREATED, mod1 CREATED, mod2 DELETED, app CREATED, mod1 CREATED, ", states);
    }

    /** typed into the start as the README types it, with no internal workflow status: it starts from the one the services give it
     *  (INPREPARATION), so its COMP marks it COMPLETED (it stopped, a NullPointerException, the work order not moved) */
    @Test
    public void aLandscapeWorkorderTypedWithoutItsWorkflowStatusCompletes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        console.run("add PMZHBWLSWO WONUM=LWC5 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // LWC6 is never moved, so it shows the internal workflow status a landscape workorder
        // starts from.
        console.run("add PMZHBWLSWO WONUM=LWC6 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("status WORKORDER " + set("WORKORDER", "wonum = 'LWC5'").getMbo(0).getUniqueIDValue() + " COMP");
        assertEquals(bytes.toString(), "COMP COMPLETED", set("PMZHBWLSWO", "wonum = 'LWC5'").getMbo(0).getString("STATUS") + " "
                + set("PMZHBWLSWO", "wonum = 'LWC5'").getMbo(0).getString("WFINTSTATUS"));
        // The untouched LWC6 still holds INPREPARATION, the value LWC5 started from before its
        // COMP.
        assertEquals("INPREPARATION", set("PMZHBWLSWO", "wonum = 'LWC6'").getMbo(0).getString("WFINTSTATUS"));
    }

    /**
     * Three operation work orders under LWC4 are moved to INPRG, CAN and CLOSE in turn, and the
     * completion action is run on each. Only the INPRG one completes; the others print
     * workorder#finalstatus with their WONUM and status and keep that status.
     */
    @Test
    public void anOperationsWorkflowCompletesItButACancelledOrClosedOneIsRefused() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        console.run("add PMZHBWLSWO WONUM=LWC4 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        String[] ends = {"INPRG", "CAN", "CLOSE"};
        for (int i = 0; i < ends.length; i++)
        {
            console.run("add PMZHBWLSWO WONUM=LWC4OP" + i + " SITEID=S1 PARENT=LWC4 CLASSSTRUCTUREID=PMZHBCLSOPWOCLASS");
            long id = set("PMZHBWLSWO", "wonum = 'LWC4OP" + i + "'").getMbo(0).getUniqueIDValue();
            console.run("status PMZHBWLSWO " + id + " " + ends[i]);
            console.run("action COMPLETEWOACTIVITYACTION PMZHBWLSWO " + id);
        }
        String out = bytes.toString();
        assertTrue(out, out.contains("error workorder#finalstatus [LWC4OP1, CAN]") && out.contains("error workorder#finalstatus [LWC4OP2, CLOSE]"));
        assertEquals("COMP CAN CLOSE", set("PMZHBWLSWO", "wonum = 'LWC4OP0'").getMbo(0).getString("STATUS") + " "
                + set("PMZHBWLSWO", "wonum = 'LWC4OP1'").getMbo(0).getString("STATUS") + " " + set("PMZHBWLSWO", "wonum = 'LWC4OP2'").getMbo(0).getString("STATUS"));
    }

    /** work orders, a task and a child change made through WORKORDER, WOACTIVITY and WOCHANGE take their table's PMCHGRELSTATE and
     *  WFINTSTATUS, so the landscape and provisioning objects save and complete them; a value cleared is refused */
    @Test
    public void workOrdersMadeThroughOtherObjectsAreSavedAndCompletedThroughTheLandscapeOnes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        console.run("add WORKORDER WONUM=LWC7 SITEID=S1");
        console.run("add WORKORDER WONUM=LWC7C SITEID=S1 PARENT=LWC7");
        console.run("add WOCHANGE WONUM=LWC7CH SITEID=S1");
        console.run("add WOACTIVITY WONUM=LWC7T SITEID=S1 PARENT=LWC7CH");
        console.run("add WOCHANGE WONUM=LWC7CC SITEID=S1 PARENT=LWC7");
        // Reset so the exact output compared below starts with the two completion actions.
        bytes.reset();
        // LWC7C, made through WORKORDER, and LWC7T, made through WOACTIVITY, are completed through
        // PMZHBWLSWO.
        for (String wonum : new String[] {"LWC7C", "LWC7T"})
            console.run("action COMPLETEWOACTIVITYACTION PMZHBWLSWO " + set("PMZHBWLSWO", "wonum = '" + wonum + "'").getMbo(0).getUniqueIDValue());
        long child = set("PMZHBWLSWO", "wonum = 'LWC7CC'").getMbo(0).getUniqueIDValue();
        // The top work order is reached through PMZHBPWO and the child change through PMZHBWLSWO.
        long top = set("PMZHBPWO", "wonum = 'LWC7'").getMbo(0).getUniqueIDValue();
        console.run("set PMZHBWLSWO " + child + " DESCRIPTION=child");
        console.run("set PMZHBPWO " + top + " DESCRIPTION=top");
        // Clearing WFINTSTATUS and then PMCHGRELSTATE must each be refused with system#null naming
        // the object and field.
        console.run("set PMZHBWLSWO " + child + " WFINTSTATUS=");
        console.run("set PMZHBPWO " + top + " PMCHGRELSTATE=");
        // The expected output fixes the order: two action runs, two saves, then two refusals.
        assertEquals("ran COMPLETEWOACTIVITYACTION\nran COMPLETEWOACTIVITYACTION\nsaved PMZHBWLSWO " + child + "\nsaved PMZHBPWO " + top
                + "\nerror system#null [PMZHBWLSWO, WFINTSTATUS]\nerror system#null [PMZHBPWO, PMCHGRELSTATE]\n", bytes.toString());
        // Both work orders are COMP, and the refused clears leave the child change INPREPARATION
        // and the top PENDING.
        assertEquals("COMP COMP INPREPARATION PENDING", set("WORKORDER", "wonum = 'LWC7C'").getMbo(0).getString("STATUS") + " "
                + set("WORKORDER", "wonum = 'LWC7T'").getMbo(0).getString("STATUS") + " "
                + set("PMZHBWLSWO", "wonum = 'LWC7CC'").getMbo(0).getString("WFINTSTATUS") + " " + set("PMZHBPWO", "wonum = 'LWC7'").getMbo(0).getString("PMCHGRELSTATE"));
    }
}
