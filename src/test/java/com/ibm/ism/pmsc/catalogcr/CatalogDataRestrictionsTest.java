/*
 * Checks the PMSCCREATEDATARESTRICT flag on MAXGROUP and the shop restrictions it brings. Setting
 * the flag gives a group ten SECURITYRESTRICT rows, which are never duplicated when the flag is
 * set again, and clearing the flag removes them all. The second test gives two groups both
 * data-restriction flags, a catalog grant each, and one offering revocation. It then compares what
 * each group's user reads in three shop tables and can open from the self-service center against
 * what a user of no group can.
 */
package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** A group's data restrictions of the service catalog: checked, it gets its row restrictions once each; unchecked, it loses them. */
public class CatalogDataRestrictionsTest
{
    /**
     * Counts PMSCRG1's SECURITYRESTRICT rows; the argument must be empty or start with " and",
     * because it is appended straight to the group clause.
     */
    private static int restrictions(String where) throws Exception
    {
        MboSetRemote rows = MXServer.getMXServer().getMboSet("SECURITYRESTRICT", null);
        rows.setWhere("groupname = 'PMSCRG1'" + where);
        return rows.count();
    }

    @Test
    public void aCheckedGroupGetsTheCatalogsRowRestrictionsOnceAndAnUncheckedOneLosesThem() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // Creating the group with the flag already set is enough to create its restrictions; no
        // separate step is needed.
        console.run("add MAXGROUP GROUPNAME=PMSCRG1 PMSCCREATEDATARESTRICT=1");
        String id = bytes.toString().trim().substring("added MAXGROUP ".length());
        assertEquals(10, restrictions(""));
        // Among the ten rows, exactly one is the HIDDEN row restriction of PMSCCATALOG under
        // condition PMSCCATHSTAT for app SRMSSCTR.
        assertEquals(1, restrictions(" and app = 'SRMSSCTR' and objectname = 'PMSCCATALOG' and conditionnum = 'PMSCCATHSTAT' and restriction = 'HIDDEN' and type = 'ROW'"));
        console.run("set MAXGROUP " + id + " PMSCCREATEDATARESTRICT=0");
        // Turning the flag off and back on again must give ten rows once more, not twenty.
        console.run("set MAXGROUP " + id + " PMSCCREATEDATARESTRICT=1");
        assertEquals(10, restrictions(""));
        console.run("set MAXGROUP " + id + " PMSCCREATEDATARESTRICT=0");
        // The console output is passed as the failure message, so a failed check shows what the
        // set commands printed.
        assertEquals(bytes.toString(), 0, restrictions(""));
    }

    /** the restrictions' conditions (PMSCCATHSTAT, PMSCCATQSTAT, PMSCOFFHSTAT, PMSCOFFQSTAT): a group's user sees in the shop
     *  (its offerings' table and the table of the catalog shown, results_showlist1, the catalog's related set) and the self-service
     *  center the catalogs granted to the group and their offerings not revoked for it; a user of no group all */
    @Test
    public void aRestrictedGroupsUserShopsInTheCatalogsGrantedToTheGroup() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        for (String cmd : new String[] {"add ORGANIZATION ORGID=DRORG ITEMSETID=DRSET", "add PMSCCATALOG ITEMNUM=DRCA ITEMSETID=DRSET STATUS=ACTIVE",
                "add PMSCCATALOG ITEMNUM=DRCB ITEMSETID=DRSET STATUS=ACTIVE"})
            console.run(cmd);
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCATALOGDATAR1 CLASSIFICATIONID=OCCATALOGDATAR1");
        // Each pair is an offering and the catalog it is mapped into: DRCA holds DROA1 and DROA2,
        // and DRCB holds DROB1.
        for (String[] o : new String[][] {{"DROA1", "DRCA"}, {"DROA2", "DRCA"}, {"DROB1", "DRCB"}})
        {
            console.run("add PMSCOFFERING ITEMNUM=" + o[0] + " ITEMSETID=DRSET CLASSSTRUCTUREID=OCCATALOGDATAR1 STATUS=ACTIVE DISPLAYINITIAL=1");
            MboSetRemote catalog = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
            catalog.setWhere("itemnum = '" + o[1] + "'");
            console.run("add PMSCCATALOG " + catalog.getMbo(0).getUniqueIDValue() + " PMSCCATALOGOFFMAP OFFERINGNUM=" + o[0] + " OFFERINGITEMSETID=DRSET");
        }
        for (String[] g : new String[][] {{"DRG1", "DRCA", "DRUA"}, {"DRG2", "DRCB", "DRUB"}})
        {
            // The buffer is reset so that it holds only this add's "added MAXGROUP <id>" line,
            // from which the id is cut.
            bytes.reset();
            console.run("add MAXGROUP GROUPNAME=" + g[0] + " PMSCCREATEDATARESTRICT=1 PMSCSSCDATARESTRICT=1");
            String group = bytes.toString().trim().substring("added MAXGROUP ".length());
            console.run("add MAXGROUP " + group + " PMSCCATALOGAUTH ITEMNUM=" + g[1] + " ITEMSETID=DRSET");
            // Only DRG1 revokes an offering, DROA2, so DRUA should see DROA1 alone out of DRCA.
            if (g[0].equals("DRG1"))
                console.run("add MAXGROUP " + group + " PMSCOFFERINGAUTH ITEMNUM=DROA2 ITEMSETID=DRSET");
            console.run("add GROUPUSER GROUPNAME=" + g[0] + " USERID=" + g[2]);
        }
        String seen = "";
        for (String user : new String[] {"DRUA", "DRUB", "DRUC"}) // DRUC of no group
        {
            MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user + ".org", "DRORG");
            Console as = new Console(user, new PrintStream(bytes, true));
            seen += user + ":";
            // The three reads cover the shop's PMSCOFFCAT rows, its offeringclassification table,
            // and results_showlist1.
            for (String cmd : new String[] {"rows PMSCOFFCAT", "rows PMSCOFFCAT:offeringclassification", "rows PMSCOFFCAT:results_showlist1"})
            {
                bytes.reset();
                as.run(cmd);
                // Every ITEMNUM starting with DR in the output is appended in the order it is
                // printed.
                for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("ITEMNUM=(DR\\w+)").matcher(bytes.toString()); m.find(); )
                    seen += " " + m.group(1);
            }
            for (String offering : new String[] {"DROA1", "DROA2", "DROB1"})
            {
                bytes.reset();
                as.run("event SRMSSCTR:navigator launchOfferingDialog " + offering);
                // An offering counts as opened only if launching it prints no
                // pmscOfferingNotActive.
                seen += bytes.toString().contains("pmscOfferingNotActive") ? "" : " " + offering;
            }
            seen += "\n";
        }
        // DRUA sees DRCA, then DROA1 in each of the two tables and on launch; DRUB sees the same
        // pattern with DRCB and DROB1. DRUC, who is in no group, gets 2 catalogs, then 3, 2 and 3
        // offerings.
        assertEquals("DRUA: DRCA DROA1 DROA1 DROA1\nDRUB: DRCB DROB1 DROB1 DROB1\nDRUC: DRCA DRCB DROA1 DROA2 DROB1 DROA1 DROA2 DROA1 DROA2 DROB1\n", seen);
    }
}
