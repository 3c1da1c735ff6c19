/*
 * Checks the migration services that move job plans and person groups. Imports are loaded as XML
 * through a shared test helper and read back with system user sets. Exports are produced by
 * another helper and checked by counting markers in the XML.
 */
package com.ibm.ism.pmcom.migration;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The migration of job plans and person groups through the enterprise services the registry names. */
public class PmComMigrationTest
{
    /**
     * Returns a set that has its where clause but has not been read yet; the callers read from it.
     */
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedJobPlansClassificationsTakeItsId() throws Exception
    {
        // The classification row names plan 999, yet after import there is exactly one row, and it
        // has the imported plan's own JOBPLANID.
        load("PMCOMJOBPLAN", "<JOBPLAN><JPNUM>JPCOMIMP</JPNUM><PLUSCREVNUM>0</PLUSCREVNUM><DESCRIPTION>imported</DESCRIPTION>"
                + "<JOBPLANCLASS><JOBPLANID>999</JOBPLANID><CLASSSTRUCTUREID>CLSCOMJP</CLASSSTRUCTUREID></JOBPLANCLASS></JOBPLAN>");
        MboSetRemote plans = set("JOBPLAN", "jpnum = 'JPCOMIMP'");
        MboSetRemote classes = plans.getMbo(0).getMboSet("JOBPLANCLASS");
        assertEquals(1, classes.count());
        assertEquals(plans.getMbo(0).getLong("JOBPLANID"), classes.getMbo(0).getLong("JOBPLANID"));
    }

    @Test
    public void anImportedPersonGroupHandsOnToItsNextGroup() throws Exception
    {
        // DMPGB is loaded first, so DMPGA's NEXTGROUP names a group that already exists.
        load("PMCOMPERSONGROUP", "<PERSONGROUP><PERSONGROUP>DMPGB</PERSONGROUP><DESCRIPTION>second line</DESCRIPTION></PERSONGROUP>");
        load("PMCOMPERSONGROUP", "<PERSONGROUP><PERSONGROUP>DMPGA</PERSONGROUP><DESCRIPTION>first line</DESCRIPTION><NEXTGROUP>DMPGB</NEXTGROUP></PERSONGROUP>");
        assertEquals("DMPGB", set("PERSONGROUP", "persongroup = 'DMPGA'").getMbo(0).getString("NEXTGROUP"));
    }

    /** the job plan exports: a plan and its task send their classification's path, the task its predecessors */
    @Test
    public void anExportedJobPlanSendsItsClassificationsPath() throws Exception
    {
        psdi.server.Console c = new psdi.server.Console(MXServer.SYSTEM_USER, new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=JPOUT CLASSIFICATIONID=JP.OUT HIERARCHYPATH=JPOUTPATH");
        c.run("add JOBPLAN JPNUM=JPOUT1 CLASSSTRUCTUREID=JPOUT");
        // Adds task 20 under the plan, reached by its unique id, with predecessor 10 and the same
        // classification.
        c.run("add JOBPLAN " + set("JOBPLAN", "jpnum = 'JPOUT1'").getMbo(0).getUniqueIDValue() + " JOBTASK JPTASK=20 PREDECESSORTASKS=10 CLASSSTRUCTUREID=JPOUT");
        // Both job plan services must produce the same paths.
        for (String service : new String[] {"PMCOMJOBPLAN", "PMSCJOBPLAN"})
        {
            String xml = export(service, "JOBPLAN", "jpnum = 'JPOUT1'");
            // split(...).length - 1 counts occurrences, because more text always follows each
            // marker; the count is 2, one for the plan and one for the task.
            assertEquals(xml, 2, xml.split("<HIERARCHYPATH>JPOUTPATH</HIERARCHYPATH>").length - 1);
            // The task sends its predecessors, its classification and then its path, side by side
            // and once.
            assertEquals(xml, 1, xml.split("<PREDECESSORTASKS>10</PREDECESSORTASKS><CLASSSTRUCTUREID>JPOUT</CLASSSTRUCTUREID><HIERARCHYPATH>").length - 1);
        }
    }
}
