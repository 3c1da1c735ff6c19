/*
 * Loads XML through the RBAACTION and RBAWFPROCESS services with a shared load helper, exports
 * with a shared export helper, and then reads the stored records. On load, a classification's
 * hierarchy path is mapped to its id, and a process comes in as a new revision with its nodes and
 * their actions. On export, the path is sent in place of the id. The round-trip tests export
 * processes and load the export back, then check the new revision's actions, the node where a
 * started workflow waits, and that an unknown path stores nothing.
 */
package com.ibm.ism.rba.app.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.workflow.WorkFlowServiceRemote;

/** The migration of runbook actions and processes, with their nodes and the nodes' actions, through the enterprise services the registry names. */
public class RBAMigrationTest
{
    /**
     * Opens the set as the system user and sets the where clause before any read.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedActionTakesTheClassificationItsPathNames() throws Exception
    {
        // Each console here is created for one command, and its output is discarded.
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAMIG CLASSIFICATIONID=RBA.MIG HIERARCHYPATH=RBAMIGPATH");
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAMIG OBJECTNAME=ACTION OBJECTVALUE=ACTION");
        // The CLASSSTRUCTURE element carries the path RBAMIGPATH, and the assertion expects the
        // stored id RBAMIG.
        load("RBAACTION", "<ACTION><ACTION>RBAMIGACT</ACTION><DESCRIPTION>imported</DESCRIPTION><CLASSSTRUCTUREID>RBAMIGPATH</CLASSSTRUCTUREID></ACTION>");
        assertEquals("RBAMIG", set("ACTION", "action = 'RBAMIGACT'").getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    @Test
    public void anImportedProcessTakesARevisionOfItsOwn() throws Exception
    {
        load("RBAWFPROCESS", "<WFPROCESS><PROCESSNAME>RBAMIGWF</PROCESSNAME><PROCESSREV>4</PROCESSREV><DESCRIPTION>imported</DESCRIPTION></WFPROCESS>");
        MboSetRemote processes = set("WFPROCESS", "processname = 'RBAMIGWF'");
        assertEquals("imported", processes.getMbo(0).getString("DESCRIPTION"));
        // The XML asks for revision 4, but the assertion expects the stored process to be revision
        // 1, so the revision is assigned on load rather than taken from the XML.
        assertEquals(1, processes.getMbo(0).getInt("PROCESSREV"));
    }

    @Test
    public void anImportedProcessKeepsItsNodesAndTheirActionsInItsRevision() throws Exception
    {
        // Node 1 is a START node whose action has MEMBERNODEID 2, which points at STOP node 2.
        load("RBAWFPROCESS", "<WFPROCESS><PROCESSNAME>RBAMIGND</PROCESSNAME><PROCESSREV>4</PROCESSREV>"
                + "<WFNODE><NODEID>1</NODEID><NODETYPE>START</NODETYPE><WFACTION><ACTIONID>1</ACTIONID><MEMBERNODEID>2</MEMBERNODEID></WFACTION></WFNODE>"
                + "<WFNODE><NODEID>2</NODEID><NODETYPE>STOP</NODETYPE></WFNODE></WFPROCESS>");
        MboSetRemote nodes = set("WFPROCESS", "processname = 'RBAMIGND'").getMbo(0).getMboSet("NODES");
        // Ordering by nodeid makes getMbo(0) the start node, whose action is then read.
        nodes.setOrderBy("nodeid");
        assertEquals(2, nodes.count());
        assertEquals(2, nodes.getMbo(0).getMboSet("ACTIONS").getMbo(0).getInt("MEMBERNODEID"));
    }

    /** a process loaded again comes in as a new revision, the process's one active revision */
    @Test
    public void aProcessLoadedAgainIsItsOneActiveRevision() throws Exception
    {
        // The console add creates revision 1. The load then brings in the same name, which must be
        // stored as revision 2 and be the only active row.
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true)).run("add WFPROCESS PROCESSNAME=RBAMIGAG");
        load("RBAWFPROCESS", "<WFPROCESS><PROCESSNAME>RBAMIGAG</PROCESSNAME><PROCESSREV>1</PROCESSREV><ACTIVE>1</ACTIVE><DESCRIPTION>changed</DESCRIPTION></WFPROCESS>");
        MboSetRemote active = set("WFPROCESS", "processname = 'RBAMIGAG' and active = 1");
        assertEquals(1, active.count());
        assertEquals(2, active.getMbo(0).getInt("PROCESSREV"));
    }

    /** the export: an action and a process send their classification's path in place of its id */
    @Test
    public void anExportedActionAndProcessSendTheirClassificationsPath() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAOUT CLASSIFICATIONID=RBA.OUT HIERARCHYPATH=RBAOUTPATH");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAOUT OBJECTNAME=ACTION");
        c.run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAOUT OBJECTNAME=WFPROCESS");
        c.run("add ACTION ACTION=RBAOUTACT CLASSSTRUCTUREID=RBAOUT");
        assertTrue(export("RBAACTION", "ACTION", "action = 'RBAOUTACT'").contains("<CLASSSTRUCTUREID>RBAOUTPATH</CLASSSTRUCTUREID>"));
        c.run("add WFPROCESS PROCESSNAME=RBAOUTWF CLASSSTRUCTUREID=RBAOUT");
        assertTrue(export("RBAWFPROCESS", "WFPROCESS", "processname = 'RBAOUTWF'").contains("<CLASSSTRUCTUREID>RBAOUTPATH</CLASSSTRUCTUREID>"));
    }

    /** two processes, each a start node with an action to a task node, exported and loaded back: each
     *  loaded revision has its action, and an instance started on it goes on from its start node to the task node */
    @Test
    public void anExportedProcessLoadedBackKeepsItsNodesActions() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // For each of RBARTA and RBARTB, revision 1 gets an active process on ACTION, an action
        // record with the same name for the workflow to start on, START node 1, TASK node 2 and an
        // action from node 1 to node 2.
        for (String p : new String[] {"RBARTA", "RBARTB"})
            for (String typed : new String[] {"add WFPROCESS PROCESSNAME=" + p + " OBJECTNAME=ACTION ACTIVE=1", "add ACTION ACTION=" + p,
                "add WFNODE PROCESSNAME=" + p + " PROCESSREV=1 NODEID=1 NODETYPE=START", "add WFNODE PROCESSNAME=" + p + " PROCESSREV=1 NODEID=2 NODETYPE=TASK",
                "add WFACTION PROCESSNAME=" + p + " PROCESSREV=1 OWNERNODEID=1 MEMBERNODEID=2"})
                c.run(typed);
        // The pattern keeps what lies between the RBAWFPROCESSSet tags, that is, the process
        // elements without their wrapper, and load takes that as its body.
        load("RBAWFPROCESS", export("RBAWFPROCESS", "WFPROCESS", "processname like 'RBART%'").replaceAll("(?s).*<RBAWFPROCESSSet>(.*)</RBAWFPROCESSSet>.*", "$1"));
        WorkFlowServiceRemote workflow = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        String routed = "";
        for (String p : new String[] {"RBARTA", "RBARTB"})
        {
            // Each process is started on the action record that carries its name.
            workflow.initiateWorkflow(p, set("ACTION", "action = '" + p + "'").getMbo(0));
            // For each process, this reads the number of actions in revision 2, then the revision
            // and node of the active call stack; "1 2 2" means one action, revision 2, and waiting
            // at task node 2.
            routed += set("WFACTION", "processname = '" + p + "' and processrev = 2").count() + " "
                    + set("WFCALLSTACK", "processname = '" + p + "' and active = 1").getMbo(0).getString("PROCESSREV")
                    + " " + set("WFCALLSTACK", "processname = '" + p + "' and active = 1").getMbo(0).getString("NODEID") + " ";
        }
        assertEquals("1 2 2 1 2 2 ", routed);
    }

    /** the classification paths the export helper keeps for five minutes, read again as a new start reads them */
    private static void freshPaths()
    {
        // Clearing both maps makes the next export or load look up the paths again instead of
        // using cached entries.
        ClassificationHelper.idHierarchyMap.clear();
        ClassificationHelper.hierarchyIdMap.clear();
    }

    /** a top classification and its child typed without a path have one (the parent's and the id), which
     *  the export of their processes sends and the load reads back; a path no classification has is refused */
    @Test
    public void aProcessOfAClassificationTypedWithoutAPathIsExportedAndLoaded() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // RBAK1 is a top classification and RBAK2 its child, both added without a path; each is
        // used with WFPROCESS and is the classification of one process.
        for (String typed : new String[] {"add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAK1 CLASSIFICATIONID=RBAK1",
            "add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAK2 CLASSIFICATIONID=RBAK2 PARENT=RBAK1", "add CLASSUSEWITH CLASSSTRUCTUREID=RBAK1 OBJECTNAME=WFPROCESS",
            "add CLASSUSEWITH CLASSSTRUCTUREID=RBAK2 OBJECTNAME=WFPROCESS", "add WFPROCESS PROCESSNAME=RBAKP1 CLASSSTRUCTUREID=RBAK1",
            "add WFPROCESS PROCESSNAME=RBAKP2 CLASSSTRUCTUREID=RBAK2"})
            c.run(typed);
        // The maps are cleared before the export so the paths of the classifications just added
        // are read fresh, and cleared again before the load.
        freshPaths();
        String xml = export("RBAWFPROCESS", "WFPROCESS", "processname like 'RBAKP%'");
        freshPaths();
        // The child's path is the parent's path followed by " \ " and its own id; the backslash is
        // doubled in the Java string literal.
        assertTrue(xml, xml.contains("<CLASSSTRUCTUREID>RBAK1</CLASSSTRUCTUREID>") && xml.contains("<CLASSSTRUCTUREID>RBAK1 \\ RBAK2</CLASSSTRUCTUREID>"));
        load("RBAWFPROCESS", xml.replaceAll("(?s).*<RBAWFPROCESSSet>(.*)</RBAWFPROCESSSet>.*", "$1"));
        // Loading the two processes back creates revision 2 of each, and each must keep its
        // original classification id.
        assertEquals("RBAK1 RBAK2", set("WFPROCESS", "processname = 'RBAKP1' and processrev = 2").getMbo(0).getString("CLASSSTRUCTUREID")
                + " " + set("WFPROCESS", "processname = 'RBAKP2' and processrev = 2").getMbo(0).getString("CLASSSTRUCTUREID"));
        try
        {
            // RBAK2 is an id, not a path that any classification has; the exception, if one is
            // thrown, is swallowed, and the count below decides the outcome.
            load("RBAWFPROCESS", "<WFPROCESS><PROCESSNAME>RBAKP3</PROCESSNAME><CLASSSTRUCTUREID>RBAK2</CLASSSTRUCTUREID></WFPROCESS>");
        }
        catch (Exception refused)
        {
        }
        // Whether or not load threw, no RBAKP3 process may exist.
        assertEquals(0, set("WFPROCESS", "processname = 'RBAKP3'").count());
    }
}
