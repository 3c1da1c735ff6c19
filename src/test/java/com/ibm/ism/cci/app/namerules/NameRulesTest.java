/*
 * Builds name rule groups, rules and rule attributes through Console commands and MBO sets opened
 * as the system user. It checks the rule's joined attribute summary, that a group's deletion takes
 * its rules and attributes, and the message keys a rule attribute is refused with. The import test
 * loads the same group XML twice through PmcfgLcMgtInboundProcessingTest.load and expects a single
 * mapping row, with both hierarchy paths turned into class ids.
 */
package com.ibm.ism.cci.app.namerules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.pmcfg.migration.PmcfgLcMgtInboundProcessingTest;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** CI name rules: a group's rules compare attributes or related CIs; a group goes with its rules. */
public class NameRulesTest
{
    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, MXServer.getMXServer().getSystemUserInfo());
        s.setWhere(where);
        return s;
    }

    @Test
    public void aRuleShowsItsAttributesAndGoesWithItsGroup() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add ASSETATTRIBUTE ASSETATTRID=SERIALNUMBER");
        c.run("add NMRGROUP NMRGROUPNUM=G1");
        c.run("add NMR NMRNUM=R1 NMRGROUPNUM=G1 PRIORITY=1");
        // One attribute compares an asset attribute (ISATTR=1) and the other compares CIs related
        // through RELATION.RUNSON under group G2 (ISATTR=0).
        c.run("add NMRATTR NMRATTRNUM=1 NMRNUM=R1 NMRGROUPNUM=G1 ISATTR=1 ATTRID=SERIALNUMBER");
        c.run("add NMRATTR NMRATTRNUM=2 NMRNUM=R1 NMRGROUPNUM=G1 ISATTR=0 RELATIONNUM=RELATION.RUNSON RELATIONGROUPMAPPING=G2");
        // An attribute row gives its ATTRID and a relation row gives GROUPMAPPING:RELATIONNUM;
        // here attribute 1 gives SERIALNUMBER and attribute 2 gives G2:RELATION.RUNSON, joined by
        // a comma.
        assertEquals("SERIALNUMBER,G2:RELATION.RUNSON", set("NMR", "nmrnum = 'R1'").getMbo(0).getString("NMRATTRRELS"));

        MboSetRemote groups = set("NMRGROUP", "nmrgroupnum = 'G1'");
        // Only the group is deleted; the counts below show its rules and their attributes went
        // with it.
        groups.getMbo(0).delete();
        groups.save();
        assertEquals(0, set("NMR", "nmrgroupnum = 'G1'").count());
        assertEquals(0, set("NMRATTR", "nmrgroupnum = 'G1'").count());
    }

    @Test
    public void anAttributeNamesAnAssetAttributeAndARelationComparisonARelation() throws Exception
    {
        // Each case holds the flag column and value, the column under test and its value, then the
        // key expected. The first case of each pair leaves the field blank; the second names
        // something not on record.
        String[][] cases = {
            {"ISATTR", "1", "ATTRID", "", "ccici#attrIdNull"},
            {"ISATTR", "1", "ATTRID", "NOSUCHATTRIBUTE", "ccici#attridFKviolated"},
            {"ISATTR", "0", "RELATIONNUM", "", "ccici#relationNull"},
            {"ISATTR", "0", "RELATIONNUM", "RELATION.NONE", "ccici#relationFKviolated"}};
        for (String[] k : cases)
        {
            // 1=0 matches no rows, so the save writes only the row added here.
            MboSetRemote attrs = set("NMRATTR", "1=0");
            MboRemote a = attrs.add();
            a.setValue("NMRATTRNUM", "9");
            a.setValue("NMRNUM", "R9");
            a.setValue("NMRGROUPNUM", "G9");
            a.setValue("RELATIONGROUPMAPPING", "G2");
            a.setValue(k[0], k[1]);
            a.setValue(k[2], k[3]);
            try
            {
                attrs.save();
                // Reached only if the save was accepted; the case is the failure message.
                fail(String.join(" ", k));
            }
            catch (MXException e)
            {
                // Only the key before any " [" of arguments is compared: "ccici#attrIdNull [x]"
                // compares as "ccici#attrIdNull".
                assertEquals(k[4], e.getMessage().replaceAll(" \\[.*", ""));
            }
        }
    }

    @Test
    public void anImportedRulesClassificationMappingTakesTheClassificationsOfItsHierarchyPaths() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        // The hierarchy path holds spaces and a backslash, so the assignment is quoted as one
        // argument.
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=NMRCS \"HIERARCHYPATH=CI \\ COMPUTERSYSTEM\"");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=NMRLCS \"HIERARCHYPATH=CI \\ OPERATINGSYSTEM\"");
        for (int run = 0; run < 2; run++) // loaded again, the mapping is updated in place
            PmcfgLcMgtInboundProcessingTest.load("NMRGROUP", "<NMRGROUP><NMRGROUPNUM>GIMP</NMRGROUPNUM><NMR><NMRNUM>RIMP</NMRNUM><NMRGROUPNUM>GIMP</NMRGROUPNUM>"
                    + "<NMRCLASSMAPPING><NMRNUM>RIMP</NMRNUM><HIERARCHYPATH_CS>CI \\ COMPUTERSYSTEM</HIERARCHYPATH_CS>"
                    + "<HIERARCHYPATH_LCS>CI \\ OPERATINGSYSTEM</HIERARCHYPATH_LCS></NMRCLASSMAPPING></NMR></NMRGROUP>");
        // A single mapping after two loads.
        assertEquals(1, set("NMRCLASSMAPPING", "nmrnum = 'RIMP'").count());
        MboRemote mapping = set("NMRCLASSMAPPING", "nmrnum = 'RIMP'").getMbo(0);
        // The CS path resolves to NMRCS and the LCS path to NMRLCS.
        assertEquals("NMRCS NMRLCS", mapping.getString("CLASSSTRUCTMAPID") + " " + mapping.getString("LINKCLASSSTRUCTMAPID"));
    }
}
