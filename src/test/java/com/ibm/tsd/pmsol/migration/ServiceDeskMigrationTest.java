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
}
