package com.ibm.tsd.pmsol.migration;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The migration of solutions and SLAs through the enterprise services the registry names: each classified by its hierarchy path. */
public class ServiceDeskMigrationTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedSolutionAndSLATakeTheClassificationTheirPathsName() throws Exception
    {
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDMIG CLASSIFICATIONID=TSD.MIG HIERARCHYPATH=TSDMIGPATH");
        load("TSDSOLUTION", "<SOLUTION><SOLUTION>TSDMSOL</SOLUTION><DESCRIPTION>imported</DESCRIPTION><HIERARCHYPATH>TSDMIGPATH</HIERARCHYPATH></SOLUTION>");
        load("TSDSLA", "<SLA><SLANUM>TSDMIGSLA</SLANUM><SANUM>TSDMIGSA</SANUM><SLATYPE>SLA</SLATYPE><HIERARCHYPATH>TSDMIGPATH</HIERARCHYPATH></SLA>");
        assertEquals("TSDMIG", set("SOLUTION", "solution = 'TSDMSOL'").getMbo(0).getString("CLASSSTRUCTUREID"));
        assertEquals("TSDMIG", set("SLA", "slanum = 'TSDMIGSLA'").getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    /** the export's rules: a solution and an SLA send their classification's path, an active SLA goes as a draft, an inactive one not */
    @Test
    public void anExportedSolutionAndSLASendTheirClassificationsPath() throws Exception
    {
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDOUT CLASSIFICATIONID=TSD.OUT HIERARCHYPATH=TSDOUTPATH");
        java.util.Map<String, Object> sent = new java.util.HashMap<>();
        psdi.mbo.MboRemote solution = MXServer.getMXServer().getMboSet("SOLUTION", null).add();
        solution.setValue("CLASSSTRUCTUREID", "TSDOUT", 11L);
        new MM_Solution_OutProcess().checkBusinessRules(solution, null, sent);
        assertEquals("TSDOUTPATH", sent.remove("HIERARCHYPATH"));
        psdi.mbo.MboRemote sla = MXServer.getMXServer().getMboSet("SLA", null).add();
        sla.setValue("CLASSSTRUCTUREID", "TSDOUT", 11L);
        sla.setValue("STATUS", "ACTIVE", 11L);
        com.ibm.tsd.iface.app.sla.MMOutboundProcessingClass out = new com.ibm.tsd.iface.app.sla.MMOutboundProcessingClass();
        out.checkBusinessRules(sla, null, sent);
        assertEquals("TSDOUTPATH DRAFT", sent.get("HIERARCHYPATH") + " " + sent.get("STATUS"));
        sla.setValue("STATUS", "INACTIVE", 11L);
        assertEquals(2, out.checkBusinessRules(sla, null, sent));
    }
}
