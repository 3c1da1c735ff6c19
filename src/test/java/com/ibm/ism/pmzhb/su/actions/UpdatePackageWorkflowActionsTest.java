/*
 * Runs workflow actions and conditions against landscape workorders (PMZHBWLSWO) by typing their
 * names and an object id into a console, after building the records they read with console adds or
 * directly through object sets. The tests cover the package status actions and the refined check,
 * validation of the nodes used by selected plans' tasks, a deployment's check against a service
 * instance's topology, node matching across a class hierarchy, and a service update escalation
 * that builds workorders with operations. Output is gathered in a byte buffer, which most tests
 * reset before a step so the assertion sees only that step's lines.
 */
package com.ibm.ism.pmzhb.su.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The workflow of an update package on its landscape workorder: to DESIGN, refined once an item is selected, to WAPPR, approved with the workorder. */
public class UpdatePackageWorkflowActionsTest
{
    @Test
    public void theWorkflowMovesTheWorkordersPackageToApproved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PMZHBWLSWO WONUM=UWA1 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWTIR");
        MboSetRemote records = MXServer.getMXServer().getMboSet("PMZHBWTIR", null);
        // Ordering by id descending puts the newest record first, so getMbo(0) gives the record
        // the previous command added, and its id links the package to it.
        records.setOrderBy("pmzhbwtirid desc");
        console.run("add PMZHBUPKG PACKAGENUM=UWA1 WONUM=UWA1 SITEID=S1 TOPO_INSTANTIATION_RECORD_ID=" + records.getMbo(0).getUniqueIDValue());
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'UWA1'");
        long wo = workorders.getMbo(0).getUniqueIDValue();
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UWA1'");
        long pkg = packages.getMbo(0).getUniqueIDValue();

        // DESIGN comes first and the refined condition is false while the package has no item.
        // After a selected item is added it becomes true. WAPPR and approval follow, and approval
        // is checked to leave the workorder APPR as well.
        console.run("action UPDATEPACKAGESTATUSCHANGETODESIGNACTION PMZHBWLSWO " + wo);
        console.run("condition ISUPDATEPACKAGEREFINED PMZHBWLSWO " + wo);
        console.run("add PMZHBUPKGITEM UPDATE_PACKAGE_ID=" + pkg + " OBJECTNAME=PMZHBWTN IS_SELECTED=Y");
        console.run("condition ISUPDATEPACKAGEREFINED PMZHBWLSWO " + wo);
        console.run("action UPDATEPACKAGESTATUSCHANGETOWAPPRACTION PMZHBWLSWO " + wo);
        console.run("action APPROVEUPDATEPACKAGEACTION PMZHBWLSWO " + wo);
        String out = bytes.toString();
        // In multiline mode the regex deletes every line not starting with ISUPDATE, newline
        // included. Each kept line still ends in a newline, so the bars give "...false|...true|"
        // with a trailing bar.
        assertEquals(out, "ISUPDATEPACKAGEREFINED is false|ISUPDATEPACKAGEREFINED is true|", out.replaceAll("(?m)^(?!ISUPDATE).*\\n", "").replace("\n", "|"));
        // The actions wrote through their own sets, so reset makes these sets fetch the rows again
        // before the status is read.
        packages.reset();
        assertEquals("APPROVED", packages.getMbo(0).getString("STATUS"));
        workorders.reset();
        assertEquals("APPR", workorders.getMbo(0).getString("STATUS"));
    }

    @Test
    public void aPackageIsValidOnlyWithTheNodesOfItsSelectedPlansTasks() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null); // a plan whose task runs on a server
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "package UWA2");
        sd.setValue("SDNUM", "UWA2");
        MboRemote template = sd.getMboSet("SERVICETOPOLOGY").add();
        template.setValue("IS_TEMPLATE", true, 11L);
        MboRemote server = template.getMboSet("NODES").add();
        server.setValue("NAME", "server");
        MboRemote db = template.getMboSet("NODES").add();
        db.setValue("NAME", "db");
        MboRemote plan = sd.getMboSet("MANAGEMENTPLANS").add();
        MboRemote operation = MXServer.getMXServer().getMboSet("PMZHBWTNOP", null).add(); // a task's operation, which its save requires
        operation.setValue("OPNUM", "UWA2", 11L);
        operation.getThisMboSet().save();
        MboRemote task = plan.getMboSet("TASKS").add();
        task.setValue("PMZHBWTNOPID", operation.getUniqueIDValue());
        // The task both runs on and targets the server node, not db, so only the server must be
        // selected in the package.
        task.setValue("PMZHBWTNID_EXECUTING", server.getUniqueIDValue());
        task.setValue("PMZHBWTNID_TARGET", server.getUniqueIDValue()); // as the node lookup gives both
        definitions.save();
        console.run("add PMZHBWLSWO WONUM=UWA2 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBUPKG PACKAGENUM=UWA2 WONUM=UWA2 SITEID=S1");
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UWA2'");
        long pkg = packages.getMbo(0).getUniqueIDValue();
        // The plan is selected, the server node it needs is not, and db is selected but unused by
        // any task.
        console.run("add PMZHBUPKGITEM UPDATE_PACKAGE_ID=" + pkg + " OBJECTNAME=PMZHBSMPLN IS_SELECTED=Y OBJECTID=" + plan.getUniqueIDValue());
        console.run("add PMZHBUPKGITEM UPDATE_PACKAGE_ID=" + pkg + " OBJECTNAME=PMZHBWTN IS_SELECTED=N OBJECTID=" + server.getUniqueIDValue());
        console.run("add PMZHBUPKGITEM UPDATE_PACKAGE_ID=" + pkg + " OBJECTNAME=PMZHBWTN IS_SELECTED=Y OBJECTID=" + db.getUniqueIDValue());
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'UWA2'");
        String validate = "action UPDATEPACKAGEVALIDATIONACTION PMZHBWLSWO " + workorders.getMbo(0).getUniqueIDValue();
        // Clearing the buffer lets startsWith check only the validation's output.
        bytes.reset();
        console.run(validate);
        // The message parameters begin with the node's name, an empty value, the node's id and the
        // task's id, which identify the unselected node and the task that needs it.
        assertTrue(bytes.toString(), bytes.toString().startsWith("error ctjzh#CTJZH2100E [server, , " + server.getUniqueIDValue() + ", " + task.getUniqueIDValue()));
        MboSetRemote items = MXServer.getMXServer().getMboSet("PMZHBUPKGITEM", null); // the server selected too
        items.setWhere("update_package_id = " + pkg + " and objectid = " + server.getUniqueIDValue());
        // With the server item now selected, the same validation command must print only its "ran"
        // line.
        items.getMbo(0).setValue("IS_SELECTED", true);
        items.save();
        bytes.reset();
        console.run(validate);
        assertEquals("ran UPDATEPACKAGEVALIDATIONACTION", bytes.toString().trim());
    }

    @Test
    public void aDeploymentIsValidOnlyOnAServiceInstanceWithThePackagesNodes() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "package UWA3");
        sd.setValue("SDNUM", "UWA3");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "UWA3-1");
        definitions.save();
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=UWA3SRV CLASSIFICATIONID=UWA3SRV");
        console.run("add PMZHBWLSWO WONUM=UWA3 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBWLSWO WONUM=UWA3B SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        // The deployment, not the package, carries the workorder number UWA3 that the condition is
        // run on.
        console.run("add PMZHBUPKG PACKAGENUM=UWA3 WONUM=UWA3P SITEID=S1");
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UWA3'");
        MboRemote pkg = packages.getMbo(0);
        MboRemote topology = pkg.getMboSet("TOPOLOGY").add(); // the package's server, which the instance lacks
        topology.setValue("OWNER_ID", pkg.getUniqueIDValue(), 11L);
        topology.setValue("OWNER_OBJECTNAME", "PMZHBUPKG", 11L);
        MboRemote node = topology.getMboSet("NODES").add();
        node.setValue("NAME", "server", 11L);
        node.setValue("UUID", "UWA3-SERVER", 11L);
        node.setValue("CLASSSTRUCTUREID", "UWA3SRV", 11L);
        MboRemote deployment = pkg.getMboSet("DEPLOYMENTS").add();
        // TARGET_OBJECTNAME and TARGET_ID point the deployment at the service instance, whose
        // topology holds no node yet.
        deployment.setValue("TARGET_OBJECTNAME", "PMZHBSSVCI", 11L);
        deployment.setValue("TARGET_ID", si.getUniqueIDValue(), 11L);
        deployment.setValue("WONUM", "UWA3", 11L);
        deployment.setValue("SITEID", "S1", 11L);
        packages.save();
        ((StatefulMboRemote) deployment).changeStatus("PENDING", null, null); // as the deployment dialog makes it
        packages.save();
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'UWA3'");
        // The condition runs on the UWA3 workorder, and because the instance lacks the package's
        // server node the deployment is then read back as FAILED.
        String valid = "condition ISUPDATEPACKAGEVALIDFORSERVICE PMZHBWLSWO " + workorders.getMbo(0).getUniqueIDValue();
        bytes.reset();
        console.run(valid);
        MboSetRemote deployments = MXServer.getMXServer().getMboSet("PMZHBUPKGDPL", null);
        deployments.setWhere("pmzhbupkgdplid = " + deployment.getUniqueIDValue());
        assertEquals("FAILED", deployments.getMbo(0).getString("STATUS"));
        MboRemote again = pkg.getMboSet("DEPLOYMENTS").add(); // deployed again, by a workorder of its own
        again.setValue("TARGET_OBJECTNAME", "PMZHBSSVCI", 11L);
        again.setValue("TARGET_ID", si.getUniqueIDValue(), 11L);
        again.setValue("WONUM", "UWA3B", 11L);
        again.setValue("SITEID", "S1", 11L);
        packages.save();
        ((StatefulMboRemote) again).changeStatus("PENDING", null, null);
        packages.save();
        // The where clause changes to the second workorder, and reset refetches so getMbo(0)
        // returns it instead of the cached UWA3 row.
        workorders.setWhere("wonum = 'UWA3B'");
        workorders.reset();
        valid = "condition ISUPDATEPACKAGEVALIDFORSERVICE PMZHBWLSWO " + workorders.getMbo(0).getUniqueIDValue();
        MboRemote instanceTopology = si.getMboSet("SERVICETOPOLOGY").getMbo(0); // the instance's server, the same node
        MboRemote instanceNode = instanceTopology.getMboSet("NODES").add();
        instanceNode.setValue("NAME", "server", 11L);
        instanceNode.setValue("UUID", "UWA3-SERVER", 11L);
        instanceNode.setValue("CLASSSTRUCTUREID", "UWA3SRV", 11L);
        // The node is given the same UUID and class as the package's node, so this time the
        // instance matches.
        instanceTopology.getThisMboSet().save();
        console.run(valid);
        // The buffer was not cleared between the two runs, so it holds both results in order; trim
        // drops the final newline before the rest become bars.
        assertEquals("ISUPDATEPACKAGEVALIDFORSERVICE is false|ISUPDATEPACKAGEVALIDFORSERVICE is true", bytes.toString().trim().replace("\n", "|"));
        // the deploy action applies the instantiation record that the condition made to the instance
        deployments.setWhere("pmzhbupkgdplid = " + again.getUniqueIDValue());
        deployments.reset();
        ((StatefulMboRemote) deployments.getMbo(0)).changeStatus("IN_PROGRESS", null, null); // as the plan's start makes it
        deployments.save();
        bytes.reset();
        console.run("action UPDATEPACKAGEDEPLOYACTION PMZHBWLSWO " + workorders.getMbo(0).getUniqueIDValue());
        // The deploy action must print only its "ran" line, and the second deployment, set
        // IN_PROGRESS above, is then read back as APPLIED.
        assertEquals("ran UPDATEPACKAGEDEPLOYACTION", bytes.toString().trim());
        deployments.reset();
        assertEquals("APPLIED", deployments.getMbo(0).getString("STATUS"));
    }

    @Test
    public void aNodeOfASubClassIsTheCloneOfItsClassesNodeWithAWarningForEachAttributeNotAppliedDown() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        MboSetRemote definitions = MXServer.getMXServer().getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "package UWA4");
        sd.setValue("SDNUM", "UWA4");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "UWA4-1");
        definitions.save();
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=UWA4SRV CLASSIFICATIONID=UWA4SRV");
        // UWA4SUB has UWA4SRV as its parent, and PORT is a spec only of the parent class.
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=UWA4SUB CLASSIFICATIONID=UWA4SUB PARENT=UWA4SRV");
        console.run("add ASSETATTRIBUTE ASSETATTRID=PORT");
        console.run("add CLASSSPEC CLASSSTRUCTUREID=UWA4SRV ASSETATTRID=PORT");
        console.run("add PMZHBWLSWO WONUM=UWA4 SITEID=S1 CLASSSTRUCTUREID=PMZHBCLSWOCLASS");
        console.run("add PMZHBUPKG PACKAGENUM=UWA4 WONUM=UWA4P SITEID=S1");
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UWA4'");
        MboRemote pkg = packages.getMbo(0);
        MboRemote topology = pkg.getMboSet("TOPOLOGY").add(); // the package's server of the class, the instance's of a sub-class
        topology.setValue("OWNER_ID", pkg.getUniqueIDValue(), 11L);
        topology.setValue("OWNER_OBJECTNAME", "PMZHBUPKG", 11L);
        MboRemote instanceTopology = si.getMboSet("SERVICETOPOLOGY").getMbo(0);
        // Both topologies get a node with the same name and UUID, the package's of class UWA4SRV
        // and the instance's of the sub-class UWA4SUB. Only the instance topology is saved here;
        // the package's is saved with the packages set.
        for (MboRemote t : new MboRemote[] {topology, instanceTopology})
        {
            MboRemote node = t.getMboSet("NODES").add();
            node.setValue("NAME", "server", 11L);
            node.setValue("UUID", "UWA4-SERVER", 11L);
            node.setValue("CLASSSTRUCTUREID", t == topology ? "UWA4SRV" : "UWA4SUB", 11L);
        }
        instanceTopology.getThisMboSet().save();
        MboRemote deployment = pkg.getMboSet("DEPLOYMENTS").add();
        deployment.setValue("TARGET_OBJECTNAME", "PMZHBSSVCI", 11L);
        deployment.setValue("TARGET_ID", si.getUniqueIDValue(), 11L);
        deployment.setValue("WONUM", "UWA4", 11L);
        deployment.setValue("SITEID", "S1", 11L);
        packages.save();
        ((StatefulMboRemote) deployment).changeStatus("PENDING", null, null);
        packages.save();
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        workorders.setWhere("wonum = 'UWA4'");
        bytes.reset();
        console.run("condition ISUPDATEPACKAGEVALIDFORSERVICE PMZHBWLSWO " + workorders.getMbo(0).getUniqueIDValue());
        // The condition holds even though the two nodes' classes differ, since the instance's
        // class is a sub-class of the package's.
        assertEquals("ISUPDATEPACKAGEVALIDFORSERVICE is true", bytes.toString().trim());
        MboSetRemote log = MXServer.getMXServer().getMboSet("PMZHBSLOG", null);
        log.setWhere("wonum = 'UWA4' and message_key = 'CTJZH2115W'"); // PORT, not applied down the hierarchy (APPLYDOWNHIER)
        // Exactly one warning row is expected, for the single parent attribute PORT.
        assertEquals(1, log.count());
    }

    /**
     * A new set is opened on each call, so the row returned reflects whatever the earlier console
     * commands have saved, and only the first matching row is used.
     */
    private static MboRemote record(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s.getMbo(0);
    }

    /** a service update request's escalation makes its workorder of a new job plan nesting the service update plan
     *  (PMZHBUDPSV), whose tasks become its operations under a work order of that plan, and starts it; the error handling
     *  of an operation makes an operation workorder under it, of its sequence, its top's instance and request, ready to start;
     *  an operation's workflow starts on an operation workorder under it, in progress */
    @Test
    public void aServiceUpdateWorkorderIsMadeWithItsOperationsAndAnOperationsErrorHandlingIsPreparedUnderItsTop() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add ASSETATTRIBUTE ASSETATTRID=SU85MODE DATATYPE=ALN");
        // The job plan is named PMZHBUDPSV and gets two tasks, numbered 10 and 20 in the specs
        // below, with 10 for SU85STOP and 20 for SU85UPDATE as the ordered operations later
        // confirm.
        console.run("add JOBPLAN JPNUM=PMZHBUDPSV STATUS=ACTIVE");
        for (String task : new String[] {"SU85STOP", "SU85UPDATE"})
            console.run("add JOBPLAN " + record("JOBPLAN", "jpnum = 'PMZHBUDPSV'").getUniqueIDValue() + " JOBTASK DESCRIPTION=" + task);
        // Task 10's spec SU85MODE=graceful is expected to reach the input container of the top
        // workorder under sequence 10.
        console.run("add JOBTASKSPEC JPNUM=PMZHBUDPSV JPTASK=10 ASSETATTRID=SU85MODE ALNVALUE=graceful");
        console.run("add WFPROCESS PROCESSNAME=SU85WF PROCESSREV=1 OBJECTNAME=PMZHBWLSWO ACTIVE=1"); // the workflow the update task names
        console.run("add ASSETATTRIBUTE ASSETATTRID=PMZHB_OPERATION_WORKFLOW_NAME DATATYPE=ALN");
        // The workflow name on task 20 points at SU85WF, the process added above for landscape
        // workorders.
        console.run("add JOBTASKSPEC JPNUM=PMZHBUDPSV JPTASK=20 ASSETATTRID=PMZHB_OPERATION_WORKFLOW_NAME ALNVALUE=SU85WF");
        console.run("add PMZHBSSVCD NAME=SU85 SDNUM=SU85");
        console.run("add PMZHBUPKG PACKAGENUM=SU85");
        // Both requests share one definition and one package, and each has its own instance and
        // deployment, so the second pass checks that a request gets its own workorders.
        for (String request : new String[] {"SU851", "SU852"})
        {
            console.run("add PMZHBSSVCI NAME=" + request + " STATUS=DESIGN SERVICEDEFINITIONID=" + record("PMZHBSSVCD", "sdnum = 'SU85'").getUniqueIDValue());
            long si = record("PMZHBSSVCI", "name = '" + request + "'").getUniqueIDValue();
            console.run("add PMZHBUPKGDPL DESCRIPTION=" + request + " TARGET_OBJECTNAME=PMZHBSSVCI TARGET_ID=" + si
                    + " UPDATE_PACKAGE_ID=" + record("PMZHBUPKG", "packagenum = 'SU85'").getUniqueIDValue());
            long deployment = record("PMZHBUPKGDPL", "description = '" + request + "'").getUniqueIDValue();
            console.run("status PMZHBUPKGDPL " + deployment + " PENDING");
            // The SR's spec carries the deployment's id as a number, which links the request to
            // the deployment that must be set to PENDING first.
            console.run("add SR TICKETID=" + request + " CLASSSTRUCTUREID=PMZHBUSUPDCSI STATUS=QUEUED");
            console.run("add TICKETSPEC TICKETID=" + request + " CLASS=SR ASSETATTRID=PMZHBUSUPDC_SERVICEUPDATEPACKAGEDEPLOYID NUMVALUE=" + deployment);
            bytes.reset();
            // The escalation action is run on the SR by its id, and its output must be only the
            // "ran" line.
            console.run("action STARTSERVICEUPDATEWORKORDERBYESCALATIONACTION SR " + record("SR", "ticketid = '" + request + "'").getUniqueIDValue());
            assertEquals("ran STARTSERVICEUPDATEWORKORDERBYESCALATIONACTION\n", bytes.toString());
            assertEquals("INPROG", record("SR", "ticketid = '" + request + "'").getString("STATUS"));
            // The top workorder is found as the one with no parent that carries this request's
            // ticket, and must be INPRG with its workflow STARTED.
            MboRemote top = record("PMZHBWLSWO", "parent is null and srticketid = '" + request + "'");
            assertEquals("INPRG STARTED", top.getString("STATUS") + " " + top.getString("WFINTSTATUS"));
            assertEquals("IN_PROGRESS " + top.getString("WONUM"), record("PMZHBUPKGDPL", "pmzhbupkgdplid = " + deployment).getString("STATUS") + " " + top.getString("WONUM"));
            // The job plan is nested as an activity of the top workorder with sequence 10.
            MboRemote nested = record("WOACTIVITY", "parent = '" + top.getString("WONUM") + "'");
            assertEquals("PMZHBUDPSV 10", nested.getString("JPNUM") + " " + nested.getInt("WOSEQUENCE"));
            MboSetRemote operations = MXServer.getMXServer().getMboSet("WOACTIVITY", null);
            // Only task rows (istask = 1) under the nested activity are the operations, ordered by
            // taskid so STOP comes before UPDATE.
            operations.setWhere("istask = 1 and parent = '" + nested.getString("WONUM") + "'");
            operations.setOrderBy("taskid");
            assertEquals("SU85STOP SU85UPDATE", operations.getMbo(0).getString("DESCRIPTION") + " " + operations.getMbo(1).getString("DESCRIPTION"));

            bytes.reset();
            console.run("action STARTERRORHANDLINGWORKFLOWACTION WOACTIVITY " + operations.getMbo(0).getUniqueIDValue());
            assertEquals("ran STARTERRORHANDLINGWORKFLOWACTION\n", bytes.toString());
            // Error handling on the first operation makes a landscape workorder under it, INPRG
            // and READYSTART for the same request. Its specs hold sequence 10 and the instance's
            // id, and its relation row points back to the top workorder.
            MboRemote operation = record("PMZHBWLSWO", "parent = '" + operations.getMbo(0).getString("WONUM") + "'");
            assertEquals("INPRG READYSTART " + request, operation.getString("STATUS") + " " + operation.getString("WFINTSTATUS") + " " + operation.getString("SRTICKETID"));
            assertEquals(10, ((com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote) operation).getSpecLong("PMZHB_OPERATION_SEQUENCE"));
            assertEquals(si, ((com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote) operation).getSpecLong("PMZHB_PMZHBSSVCIID"));
            assertEquals(top.getString("WONUM"), operation.getMboSet("PMZHBWTOPREL").getMbo(0).getString("WONUM"));
            assertEquals("graceful", record("PMZHBCINPUTCONTAINER", "wonum = '" + top.getString("WONUM") + "' and sequence = 10 and name = 'SU85MODE'").getString("ALNVALUE"));

            // the update task's workflow starts on its operation workorder, saved INPRG with its status row (WAPPR, none)
            bytes.reset();
            console.run("action OPERATIONWORKFLOWACTION WOACTIVITY " + operations.getMbo(1).getUniqueIDValue());
            operation = record("PMZHBWLSWO", "parent = '" + operations.getMbo(1).getString("WONUM") + "'");
            // The operation workflow on the second operation leaves its workorder INPRG, and the
            // $MOVES relationship, bound to that workorder's number and site, must hold exactly
            // one INPRG status row. The assertion message shows the console output.
            assertEquals(bytes.toString(), "INPRG 1", operation.getString("STATUS") + " "
                    + operation.getMboSet("$MOVES", "WOSTATUS", "wonum = :wonum and siteid = :siteid and status = 'INPRG'").count());
        }
    }

}
