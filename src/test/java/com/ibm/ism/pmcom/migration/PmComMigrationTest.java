package com.ibm.ism.pmcom.migration;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The migration of job plans and person groups through the enterprise services the registry names. */
public class PmComMigrationTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedJobPlansClassificationsTakeItsId() throws Exception
    {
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
        load("PMCOMPERSONGROUP", "<PERSONGROUP><PERSONGROUP>DMPGB</PERSONGROUP><DESCRIPTION>second line</DESCRIPTION></PERSONGROUP>");
        load("PMCOMPERSONGROUP", "<PERSONGROUP><PERSONGROUP>DMPGA</PERSONGROUP><DESCRIPTION>first line</DESCRIPTION><NEXTGROUP>DMPGB</NEXTGROUP></PERSONGROUP>");
        assertEquals("DMPGB", set("PERSONGROUP", "persongroup = 'DMPGA'").getMbo(0).getString("NEXTGROUP"));
    }
}
