package com.ibm.ism.rba.app.migration;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The migration of runbook actions and processes, with their nodes and the nodes' actions, through the enterprise services the registry names. */
public class RBAMigrationTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedActionTakesTheClassificationItsPathNames() throws Exception
    {
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAMIG CLASSIFICATIONID=RBA.MIG HIERARCHYPATH=RBAMIGPATH");
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSUSEWITH CLASSSTRUCTUREID=RBAMIG OBJECTNAME=ACTION OBJECTVALUE=ACTION");
        load("RBAACTION", "<ACTION><ACTION>RBAMIGACT</ACTION><DESCRIPTION>imported</DESCRIPTION><CLASSSTRUCTUREID>RBAMIGPATH</CLASSSTRUCTUREID></ACTION>");
        assertEquals("RBAMIG", set("ACTION", "action = 'RBAMIGACT'").getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    @Test
    public void anImportedProcessTakesARevisionOfItsOwn() throws Exception
    {
        load("RBAWFPROCESS", "<WFPROCESS><PROCESSNAME>RBAMIGWF</PROCESSNAME><PROCESSREV>4</PROCESSREV><DESCRIPTION>imported</DESCRIPTION></WFPROCESS>");
        MboSetRemote processes = set("WFPROCESS", "processname = 'RBAMIGWF'");
        assertEquals("imported", processes.getMbo(0).getString("DESCRIPTION"));
        assertEquals(1, processes.getMbo(0).getInt("PROCESSREV"));
    }

    @Test
    public void anImportedProcessKeepsItsNodesAndTheirActionsInItsRevision() throws Exception
    {
        load("RBAWFPROCESS", "<WFPROCESS><PROCESSNAME>RBAMIGND</PROCESSNAME><PROCESSREV>4</PROCESSREV>"
                + "<WFNODE><NODEID>1</NODEID><NODETYPE>START</NODETYPE><WFACTION><ACTIONID>1</ACTIONID><MEMBERNODEID>2</MEMBERNODEID></WFACTION></WFNODE>"
                + "<WFNODE><NODEID>2</NODEID><NODETYPE>STOP</NODETYPE></WFNODE></WFPROCESS>");
        MboSetRemote nodes = set("WFPROCESS", "processname = 'RBAMIGND'").getMbo(0).getMboSet("NODES");
        nodes.setOrderBy("nodeid");
        assertEquals(2, nodes.count());
        assertEquals(2, nodes.getMbo(0).getMboSet("ACTIONS").getMbo(0).getInt("MEMBERNODEID"));
    }

    /** the export's rules: an action and a process send their classification's path in its place, a process's file document its bytes */
    @Test
    public void anExportedActionAndProcessSendTheirClassificationsPath() throws Exception
    {
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=RBAOUT CLASSIFICATIONID=RBA.OUT HIERARCHYPATH=RBAOUTPATH");
        java.util.Map<String, Object> sent = new java.util.HashMap<>();
        psdi.mbo.MboRemote action = MXServer.getMXServer().getMboSet("ACTION", null).add();
        action.setValue("CLASSSTRUCTUREID", "RBAOUT", 11L);
        new ActionOutboundProc().checkBusinessRules(action, null, sent);
        assertEquals("RBAOUTPATH", sent.remove("CLASSSTRUCTUREID"));
        psdi.mbo.MboRemote process = MXServer.getMXServer().getMboSet("WFPROCESS", null).add();
        process.setValue("CLASSSTRUCTUREID", "RBAOUT", 11L);
        new WFProcessOutboundProc().checkBusinessRules(process, null, sent);
        assertEquals("RBAOUTPATH", sent.remove("CLASSSTRUCTUREID"));
        java.io.File file = java.io.File.createTempFile("rbaout", ".txt");
        java.nio.file.Files.write(file.toPath(), "runbook".getBytes("UTF-8"));
        psdi.mbo.MboRemote doc = MXServer.getMXServer().getMboSet("DOCINFO", null).add();
        doc.setValue("URLTYPE", "FILE", 11L);
        doc.setValue("URLNAME", file.getPath(), 11L);
        new WFProcessOutboundProc().checkBusinessRules(doc, null, sent);
        assertEquals("runbook", new String((byte[]) sent.get("RBA_DOCTRANSPORT"), "UTF-8"));
    }
}
