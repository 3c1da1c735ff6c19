/*
 * Loads XML through the enterprise service of each object with a shared load helper, and once
 * exports a response plan with a shared export helper before loading it back under another number.
 * The local set helper opens a system-user set with a where clause, and the checks count or read
 * rows through it. Loading the same data twice checks that records are updated in place, not
 * duplicated.
 */
package psdi.plusp.dm.procclass;

import static org.junit.Assert.assertEquals;
import static psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest.load;
import static psdi.webclient.beans.intobject.ImportBeanTest.export;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The data migration of customer objects, response plans and SLAs through the enterprise services the registry names. */
public class PlusPInboundProcessTest
{
    /**
     * The set is returned unread; count or getMbo then runs the query.
     */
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
        // The group is given all-customers authority, which the imported object's ALLCUST option
        // targets.
        group.setValue("PLUSPAUTHALLCUST", true, 11L);
        groups.save();

        // The same object and condition are loaded twice with different descriptions.
        for (String description : new String[] {"first", "changed"}) // loaded again, the object is updated in place
            load("PLUSPCUSTOBJECT", "<PLUSPCUSTOBJECT><OBJECTNAME>DMASSET</OBJECTNAME><CONDITION><CONDITIONNUM>DMCOND1</CONDITIONNUM>"
                    + "<DESCRIPTION>" + description + "</DESCRIPTION>"
                    + "<PLUSPCUSTOBJECT>DMASSET</PLUSPCUSTOBJECT><PLUSPRESTROPTION>ALLCUST</PLUSPRESTROPTION></CONDITION></PLUSPCUSTOBJECT>");
        assertEquals(1, set("PLUSPCUSTOBJECT", "objectname = 'DMASSET'").count());
        // Only one object exists after two loads, and the condition holds the second description.
        assertEquals("changed", set("CONDITION", "conditionnum = 'DMCOND1'").getMbo(0).getString("DESCRIPTION"));

        MboSetRemote restrictions = set("SECURITYRESTRICT", "groupname = 'DMALLCUST' and objectname = 'DMASSET'");
        // The ALLCUST option gave the all-customers group exactly one restriction on DMASSET,
        // using the imported condition.
        assertEquals(1, restrictions.count());
        assertEquals("DMASSET", restrictions.getMbo(0).getString("OBJECTNAME"));
        assertEquals("DMCOND1", restrictions.getMbo(0).getString("CONDITIONNUM"));
    }

    @Test
    public void anImportedResponsePlanAndSLAAreAdded() throws Exception
    {
        load("PLUSPRESPPLAN", "<PLUSPRESPPLAN><SANUM>DMRP1</SANUM><DESCRIPTION>imported plan</DESCRIPTION></PLUSPRESPPLAN>");
        // The SLA is sent through the PLUSPSLA service with an SLA root element and read back from
        // SLA.
        load("PLUSPSLA", "<SLA><SLANUM>DMSLA1</SLANUM><SANUM>DMSA1</SANUM><SLATYPE>SLA</SLATYPE></SLA>");
        assertEquals("imported plan", set("PLUSPRESPPLAN", "sanum = 'DMRP1'").getMbo(0).getString("DESCRIPTION"));
        assertEquals("DMSA1", set("SLA", "slanum = 'DMSLA1'").getMbo(0).getString("SANUM"));
    }

    /** a response plan loaded again updates its conditions, found by their line (afterReplace marks them for migration) */
    @Test
    public void aResponsePlanLoadedTwiceKeepsItsConditions() throws Exception
    {
        // The application field "DM text" on SR must exist, because the imported conditions refer
        // to it by that descriptive name.
        new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true))
                .run("add PLUSPAPPLFLD \"DESCRIPTIVENAME=DM text\" OBJECT=SR TARGETCOLUMN_1=DESCRIPTION");
        // %d fills the line number and %s the value.
        String condition = "<PLUSPAPPLCOND><OWNERTABLE>PLUSPRESPPLAN</OWNERTABLE><OWNERID>DMRP2</OWNERID><LINENUM>%d</LINENUM>"
                + "<DESCRIPTIVENAME>DM text</DESCRIPTIVENAME><EVALUATION>EQUALS</EVALUATION><VALUE>%s</VALUE></PLUSPAPPLCOND>";
        for (String value : new String[] {"a", "b"})
            load("PLUSPRESPPLAN", "<PLUSPRESPPLAN><SANUM>DMRP2</SANUM>" + String.format(condition, 1, value) + String.format(condition, 2, value) + "</PLUSPRESPPLAN>");
        MboSetRemote conditions = set("PLUSPAPPLCOND", "ownertable = 'PLUSPRESPPLAN' and ownerid = 'DMRP2' and value = 'b'");
        assertEquals(2, conditions.count());
        // Both lines have b and no third row exists, so the second load replaced the conditions by
        // line.
        assertEquals(2, set("PLUSPAPPLCOND", "ownertable = 'PLUSPRESPPLAN' and ownerid = 'DMRP2'").count());
    }
    /** a response plan exported and loaded where it is new gets an escalation of its own: the structure sends none */
    @Test
    public void aResponsePlanLoadedWhereItIsNewGetsItsOwnEscalation() throws Exception
    {
        new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true))
                .run("add PLUSPRESPPLAN SANUM=DMRP3 OBJECTNAME=SR DESCRIPTION=exported");
        // The escalation the plan got when it was added is kept, to compare with the loaded copy.
        String escalation = set("PLUSPRESPPLAN", "sanum = 'DMRP3'").getMbo(0).getString("ESCALATION");
        // The regex keeps the last PLUSPRESPPLAN element through its closing tag, dropping what
        // the export writes around it.
        String plan = export("PLUSPRESPPLAN", "PLUSPRESPPLAN", "sanum = 'DMRP3'").replaceAll("(?s).*(<PLUSPRESPPLAN[ >].*</PLUSPRESPPLAN>).*", "$1");
        // replace renames every DMRP3 in the XML to DMRP4.
        load("PLUSPRESPPLAN", plan.replace("DMRP3", "DMRP4")); // as another system holds it
        MboRemote loaded = set("PLUSPRESPPLAN", "sanum = 'DMRP4'").getMbo(0);
        // The loaded plan's escalation exists exactly once.
        assertEquals(1, set("ESCALATION", "escalation = '" + loaded.getString("ESCALATION") + "'").count());
        // The loaded plan's escalation differs from the one DMRP3 was given.
        assertEquals(false, escalation.equals(loaded.getString("ESCALATION")));
    }
}
