package com.ibm.ism.rba.app.migration;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The migration of runbook actions and processes through the enterprise services the registry names. */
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
}
