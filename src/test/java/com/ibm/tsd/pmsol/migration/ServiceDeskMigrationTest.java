/*
 * Imports a solution and an SLA through the TSDSOLUTION and TSDSLA enterprise services and checks
 * that each one's HIERARCHYPATH is resolved to a classification. It also exports records through
 * the same services and checks the XML they send. The classification is made first through a
 * console under the system user, since both directions look it up by its hierarchy path.
 */
package com.ibm.tsd.pmsol.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The migration of solutions and SLAs through the enterprise services the registry names: each classified by its hierarchy path. */
public class ServiceDeskMigrationTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        // Queried as the system user, so the check does not depend on any one user's rights.
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedSolutionAndSLATakeTheClassificationTheirPathsName() throws Exception
    {
        // The classification whose path TSDMIGPATH both imported records name; the console's
        // output is discarded.
        new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true))
                .run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDMIG CLASSIFICATIONID=TSD.MIG HIERARCHYPATH=TSDMIGPATH");
        load("TSDSOLUTION", "<SOLUTION><SOLUTION>TSDMSOL</SOLUTION><DESCRIPTION>imported</DESCRIPTION><HIERARCHYPATH>TSDMIGPATH</HIERARCHYPATH></SOLUTION>");
        load("TSDSLA", "<SLA><SLANUM>TSDMIGSLA</SLANUM><SANUM>TSDMIGSA</SANUM><SLATYPE>SLA</SLATYPE><HIERARCHYPATH>TSDMIGPATH</HIERARCHYPATH></SLA>");
        // Each imported record should carry the id TSDMIG, found from its path.
        assertEquals("TSDMIG", set("SOLUTION", "solution = 'TSDMSOL'").getMbo(0).getString("CLASSSTRUCTUREID"));
        assertEquals("TSDMIG", set("SLA", "slanum = 'TSDMIGSLA'").getMbo(0).getString("CLASSSTRUCTUREID"));
    }

    /** the export: a solution and an SLA send their classification's path, an active SLA goes as a draft, an inactive one not */
    @Test
    public void anExportedSolutionAndSLASendTheirClassificationsPath() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TSDOUT CLASSIFICATIONID=TSD.OUT HIERARCHYPATH=TSDOUTPATH");
        c.run("add SOLUTION SOLUTION=TSDOSOL CLASSSTRUCTUREID=TSDOUT");
        // The solution's classification id is sent as that classification's path, as the last
        // field of its SOLUTION element.
        assertTrue(export("TSDSOLUTION", "SOLUTION", "solution = 'TSDOSOL'").contains("<HIERARCHYPATH>TSDOUTPATH</HIERARCHYPATH></SOLUTION>"));
        MboSetRemote slas = MXServer.getMXServer().getMboSet("SLA", null);
        // One SLA per status, with its SANUM and SLANUM derived from it: TSACTIVE and TSINACTIVE.
        for (String status : new String[] {"ACTIVE", "INACTIVE"})
        {
            MboRemote sla = slas.add();
            sla.setValue("SANUM", "TS" + status);
            sla.setValue("SLANUM", "TS" + status);
            sla.setValue("SLATYPE", "SLA");
            sla.setValue("CLASSSTRUCTUREID", "TSDOUT");
            sla.setValue("STATUS", status, 11L);
        }
        slas.save();
        String xml = export("TSDSLA", "SLA", "slanum in ('TSACTIVE', 'TSINACTIVE')");
        // The active SLA is exported with STATUS DRAFT and its classification's path.
        assertTrue(xml, xml.contains("<SLANUM>TSACTIVE</SLANUM>") && xml.contains("<STATUS>DRAFT</STATUS>") && xml.contains("<HIERARCHYPATH>TSDOUTPATH</HIERARCHYPATH>"));
        // The inactive SLA is left out of the export altogether.
        assertFalse(xml, xml.contains("TSINACTIVE"));
    }
}
