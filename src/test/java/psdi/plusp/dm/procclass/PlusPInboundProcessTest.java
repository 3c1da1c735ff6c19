package psdi.plusp.dm.procclass;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The data migration of customer objects, response plans and SLAs through the enterprise services the registry names. */
public class PlusPInboundProcessTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void anImportedCustomerObjectsConditionsRestrictTheGroupsOfTheirOption() throws Exception
    {
        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", MXServer.getMXServer().getSystemUserInfo());
        MboRemote group = groups.add();
        group.setValue("GROUPNAME", "DMALLCUST");
        group.setValue("PLUSPAUTHALLCUST", true, 11L);
        groups.save();

        load("PLUSPCUSTOBJECT", "<PLUSPCUSTOBJECT><OBJECTNAME>DMASSET</OBJECTNAME><CONDITION><CONDITIONNUM>DMCOND1</CONDITIONNUM>"
                + "<PLUSPCUSTOBJECT>DMASSET</PLUSPCUSTOBJECT><PLUSPRESTROPTION>ALLCUST</PLUSPRESTROPTION></CONDITION></PLUSPCUSTOBJECT>");

        MboSetRemote restrictions = set("SECURITYRESTRICT", "groupname = 'DMALLCUST' and objectname = 'DMASSET'");
        assertEquals(1, restrictions.count());
        assertEquals("DMASSET", restrictions.getMbo(0).getString("OBJECTNAME"));
        assertEquals("DMCOND1", restrictions.getMbo(0).getString("CONDITIONNUM"));
    }

    @Test
    public void anImportedResponsePlanAndSLAAreAdded() throws Exception
    {
        load("PLUSPRESPPLAN", "<PLUSPRESPPLAN><SANUM>DMRP1</SANUM><DESCRIPTION>imported plan</DESCRIPTION></PLUSPRESPPLAN>");
        load("PLUSPSLA", "<SLA><SLANUM>DMSLA1</SLANUM><SANUM>DMSA1</SANUM><SLATYPE>SLA</SLATYPE></SLA>");
        assertEquals("imported plan", set("PLUSPRESPPLAN", "sanum = 'DMRP1'").getMbo(0).getString("DESCRIPTION"));
        assertEquals("DMSA1", set("SLA", "slanum = 'DMSLA1'").getMbo(0).getString("SANUM"));
    }
}
