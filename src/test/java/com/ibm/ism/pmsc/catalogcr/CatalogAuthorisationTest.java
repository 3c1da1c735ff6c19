/*
 * Checks catalog and offering authorisation for a user through MAXGROUP's PMSCCATALOGAUTH grants
 * and PMSCOFFERINGAUTH revocations. Visibility is read in two ways: through the console's
 * condition command on PMSCCATALOGHIDDEN and PMSCOFFERINGHIDDEN, and through
 * PMSCCatalogAuthCondition's where clause. The second test adds a qualified row restriction bound
 * to that condition class. It then compares what each group's user lists and sees in the shop
 * against what a user of no group sees. Every console in the class prints into one shared buffer,
 * and run clears it before each command.
 */
package com.ibm.ism.pmsc.catalogcr;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Catalog authorisation: a catalog granted to none of the user's groups is hidden, and the user's catalogs are those granted;
 * the user's offerings are those of their catalogs less those revoked for their group. */
public class CatalogAuthorisationTest
{
    /**
     * This buffer is shared by every console created in this class, including the per-user
     * consoles of the second test.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console console, String command)
    {
        // Without this reset, the buffer would still hold earlier output and the returned text
        // would not be this command's alone.
        bytes.reset();
        console.run(command);
        // The text is trimmed so that "added OBJECT id" output can be cut down to the id with a
        // substring.
        return bytes.toString().trim();
    }

    @Test
    public void aCatalogGrantedToNoneOfTheUsersGroupsIsHiddenAndLeftOutOfTheirCatalogs() throws Exception
    {
        String user = MXServer.getMXServer().getUserInfo("catbuyer").getUserName();
        // This groups profile property places catbuyer in CATBUYERS, the group granted one catalog
        // below.
        MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user + ".groups", "CATBUYERS");
        Console console = new Console("catbuyer", new PrintStream(bytes, true));
        // The console answers "added PMSCCATALOG <id>", so cutting off the prefix leaves the
        // unique id that the condition command takes.
        String granted = run(console, "add PMSCCATALOG ITEMNUM=CATGRANTED ITEMSETID=SET1").substring("added PMSCCATALOG ".length());
        String other = run(console, "add PMSCCATALOG ITEMNUM=CATOTHER ITEMSETID=SET1").substring("added PMSCCATALOG ".length());
        run(console, "add MAXGROUP GROUPNAME=CATBUYERS");
        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", null);
        groups.setWhere("groupname = 'CATBUYERS'");
        // The grant is a row of the group's PMSCCATALOGAUTH related set; it is stored by saving
        // the group set.
        MboRemote grant = groups.getMbo(0).getMboSet("PMSCCATALOGAUTH").add();
        grant.setValue("ITEMNUM", "CATGRANTED");
        grant.setValue("ITEMSETID", "SET1");
        groups.save();

        // The condition command prints "<name> is true|false"; the granted catalog is not hidden
        // and the other one is.
        assertEquals("PMSCCATALOGHIDDEN is false", run(console, "condition PMSCCATALOGHIDDEN PMSCCATALOG " + granted));
        assertEquals("PMSCCATALOGHIDDEN is true", run(console, "condition PMSCCATALOGHIDDEN PMSCCATALOG " + other));

        MboSetRemote catalogs = MXServer.getMXServer().getMboSet("PMSCCATALOG", MXServer.getMXServer().getUserInfo("catbuyer"));
        // The filter on CAT% keeps the count to this test's two catalogs, so only the condition's
        // clause decides between them: one row, CATGRANTED.
        catalogs.setWhere("itemnum like 'CAT%' and " + new PMSCCatalogAuthCondition().toWhereClause(null, catalogs));
        assertEquals(1, catalogs.count());
        assertEquals("CATGRANTED", catalogs.getMbo(0).getString("ITEMNUM"));

        run(console, "add CLASSSTRUCTURE CLASSSTRUCTUREID=OCCATALOGAUTHO1 CLASSIFICATIONID=OCCATALOGAUTHO1");
        String kept = run(console, "add PMSCOFFERING ITEMNUM=OFFKEPT ITEMSETID=SET1 CLASSSTRUCTUREID=OCCATALOGAUTHO1").substring("added PMSCOFFERING ".length());
        String revoked = run(console, "add PMSCOFFERING ITEMNUM=OFFREVOKED ITEMSETID=SET1 CLASSSTRUCTUREID=OCCATALOGAUTHO1").substring("added PMSCOFFERING ".length());
        MboSetRemote grantedSet = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
        grantedSet.setWhere("itemnum = 'CATGRANTED'");
        for (String offering : new String[] { "OFFKEPT", "OFFREVOKED" })
        {
            // Both offerings are mapped into the granted catalog, so the catalog grant alone would
            // show both; only the revocation below separates them.
            MboRemote map = grantedSet.getMbo(0).getMboSet("PMSCCATALOGOFFMAP").add();
            map.setValue("OFFERINGNUM", offering);
            map.setValue("OFFERINGITEMSETID", "SET1");
        }
        grantedSet.save();
        // The revocation is a PMSCOFFERINGAUTH row of the same group; it hides OFFREVOKED even
        // though its catalog is granted.
        MboRemote revoke = groups.getMbo(0).getMboSet("PMSCOFFERINGAUTH").add();
        revoke.setValue("ITEMNUM", "OFFREVOKED");
        revoke.setValue("ITEMSETID", "SET1");
        groups.save();
        assertEquals("PMSCOFFERINGHIDDEN is false", run(console, "condition PMSCOFFERINGHIDDEN PMSCOFFERING " + kept));
        assertEquals("PMSCOFFERINGHIDDEN is true", run(console, "condition PMSCOFFERINGHIDDEN PMSCOFFERING " + revoked));
    }
    /** a group's qualified row restriction of the catalog authorisation's class condition (as PMSCCATALOGAUTH, which passes
     *  every record and narrows by its where clause) leaves its user the catalogs granted to the group, in a list and the shop; a user of no group has all */
    @Test
    public void aQualifiedRestrictionOfTheCatalogAuthorisationLeavesEachUserTheirGroupsCatalogs() throws Exception
    {
        Console console = new Console("tester", new PrintStream(bytes, true));
        // CQAUTH is a CLASS condition that names PMSCCatalogAuthCondition, so a restriction bound
        // to CQAUTH is decided by that class.
        for (String cmd : new String[] {"add ORGANIZATION ORGID=CQORG ITEMSETID=CQSET", "add PMSCCATALOG ITEMNUM=CQA ITEMSETID=CQSET STATUS=ACTIVE",
                "add PMSCCATALOG ITEMNUM=CQB ITEMSETID=CQSET STATUS=ACTIVE", "add CONDITION CONDITIONNUM=CQAUTH TYPE=CLASS CLASSNAME=" + PMSCCatalogAuthCondition.class.getName()})
            run(console, cmd);
        // Each row holds a group, the one catalog it is granted, and its user: CQG1 gets CQA for
        // CQUA, and CQG2 gets CQB for CQUB.
        for (String[] g : new String[][] {{"CQG1", "CQA", "CQUA"}, {"CQG2", "CQB", "CQUB"}})
        {
            String group = run(console, "add MAXGROUP GROUPNAME=" + g[0]).substring("added MAXGROUP ".length());
            run(console, "add MAXGROUP " + group + " PMSCCATALOGAUTH ITEMNUM=" + g[1] + " ITEMSETID=CQSET");
            run(console, "add GROUPUSER GROUPNAME=" + g[0] + " USERID=" + g[2]);
            // This qualified row restriction on PMSCCATALOG, bound to CQAUTH, is what narrows each
            // group's users to the catalogs the group is granted.
            run(console, "add SECURITYRESTRICT GROUPNAME=" + g[0] + " OBJECTNAME=PMSCCATALOG TYPE=ROW RESTRICTION=QUALIFIED CONDITIONNUM=CQAUTH");
        }
        String listed = "";
        for (String user : new String[] {"CQUA", "CQUB", "CQUC"}) // CQUC of no group
        {
            MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user + ".org", "CQORG");
            Console as = new Console(user, new PrintStream(bytes, true));
            // The regex reduces each listed row to its ITEMNUM and the newlines become spaces. The
            // part before " / " is the catalog list; the part after it is the shop's PMSCOFFCAT
            // rows.
            listed += user + ": " + run(as, "list PMSCCATALOG itemsetid = 'CQSET'").replaceAll("\\d+  ITEMID=\\d+  ITEMNUM=(\\w+).*", "$1").replace('\n', ' ')
                + " / " + run(as, "rows PMSCOFFCAT").replaceAll("\\d+  ITEMID=\\d+  ITEMNUM=(\\w+).*", "$1").replace('\n', ' ') + "\n";
        }
        // Each grouped user sees only their group's catalog in both places, while CQUC, who is in
        // no group, sees CQA and CQB in both.
        assertEquals("CQUA: CQA / CQA\nCQUB: CQB / CQB\nCQUC: CQA CQB / CQA CQB\n", listed);
    }
}
