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
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private String run(Console console, String command)
    {
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    @Test
    public void aCatalogGrantedToNoneOfTheUsersGroupsIsHiddenAndLeftOutOfTheirCatalogs() throws Exception
    {
        String user = MXServer.getMXServer().getUserInfo("catbuyer").getUserName();
        MXServer.getMXServer().getRegistry().properties.setProperty("profile." + user + ".groups", "CATBUYERS");
        Console console = new Console("catbuyer", new PrintStream(bytes, true));
        String granted = run(console, "add PMSCCATALOG ITEMNUM=CATGRANTED ITEMSETID=SET1").substring("added PMSCCATALOG ".length());
        String other = run(console, "add PMSCCATALOG ITEMNUM=CATOTHER ITEMSETID=SET1").substring("added PMSCCATALOG ".length());
        run(console, "add MAXGROUP GROUPNAME=CATBUYERS");
        MboSetRemote groups = MXServer.getMXServer().getMboSet("MAXGROUP", null);
        groups.setWhere("groupname = 'CATBUYERS'");
        MboRemote grant = groups.getMbo(0).getMboSet("PMSCCATALOGAUTH").add();
        grant.setValue("ITEMNUM", "CATGRANTED");
        grant.setValue("ITEMSETID", "SET1");
        groups.save();

        assertEquals("PMSCCATALOGHIDDEN is false", run(console, "condition PMSCCATALOGHIDDEN PMSCCATALOG " + granted));
        assertEquals("PMSCCATALOGHIDDEN is true", run(console, "condition PMSCCATALOGHIDDEN PMSCCATALOG " + other));

        MboSetRemote catalogs = MXServer.getMXServer().getMboSet("PMSCCATALOG", MXServer.getMXServer().getUserInfo("catbuyer"));
        catalogs.setWhere("itemnum like 'CAT%' and " + new PMSCCatalogAuthCondition().toWhereClause(null, catalogs));
        assertEquals(1, catalogs.count());
        assertEquals("CATGRANTED", catalogs.getMbo(0).getString("ITEMNUM"));

        String kept = run(console, "add PMSCOFFERING ITEMNUM=OFFKEPT ITEMSETID=SET1").substring("added PMSCOFFERING ".length());
        String revoked = run(console, "add PMSCOFFERING ITEMNUM=OFFREVOKED ITEMSETID=SET1").substring("added PMSCOFFERING ".length());
        MboSetRemote grantedSet = MXServer.getMXServer().getMboSet("PMSCCATALOG", null);
        grantedSet.setWhere("itemnum = 'CATGRANTED'");
        for (String offering : new String[] { "OFFKEPT", "OFFREVOKED" })
        {
            MboRemote map = grantedSet.getMbo(0).getMboSet("PMSCCATALOGOFFMAP").add();
            map.setValue("OFFERINGNUM", offering);
            map.setValue("OFFERINGITEMSETID", "SET1");
        }
        grantedSet.save();
        MboRemote revoke = groups.getMbo(0).getMboSet("PMSCOFFERINGAUTH").add();
        revoke.setValue("ITEMNUM", "OFFREVOKED");
        revoke.setValue("ITEMSETID", "SET1");
        groups.save();
        assertEquals("PMSCOFFERINGHIDDEN is false", run(console, "condition PMSCOFFERINGHIDDEN PMSCOFFERING " + kept));
        assertEquals("PMSCOFFERINGHIDDEN is true", run(console, "condition PMSCOFFERINGHIDDEN PMSCOFFERING " + revoked));
    }
}
