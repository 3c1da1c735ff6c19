/*
 * Tests the update package object (PMZHBUPKG) through text commands to a console and through
 * object sets read from the server. One test moves a new package from CREATED through DESIGN and
 * WAPPR to APPROVED and checks that skipped steps are refused. The other checks that a package
 * number is unique and that a copied package saves only under a new number.
 */
package com.ibm.ism.pmzhb.su;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Service units: an update package through its set, status handler and history. */
public class UpdatePackageTest
{
    @Test
    public void aPackageGoesFromCreatedThroughDesignAndReviewToApproved() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The PrintStream is built with autoflush on, so the console's reply is in bytes when run
        // returns; the assertion message prints the whole reply if the prefix is missing.
        new Console("tester", new PrintStream(bytes, true)).run("add PMZHBUPKG PACKAGENUM=UP1 \"DESCRIPTION=New middleware\"");
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PMZHBUPKG"));
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum = 'UP1'");
        StatefulMboRemote pkg = (StatefulMboRemote) packages.getMbo(0);
        assertEquals("CREATED", pkg.getString("STATUS"));
        for (String skipped : new String[] {"WAPPR", "APPROVED"})
        {
            try
            {
                pkg.changeStatus(skipped, null, null);
                fail(skipped);
            }
            catch (MXException e)
            {
                assertTrue(e.getErrorKey(), e.getErrorKey().startsWith("cannot switch to"));
            }
        }
        pkg.changeStatus("DESIGN", null, null);
        pkg.changeStatus("WAPPR", null, null);
        pkg.changeStatus("APPROVED", null, null);
        packages.save();
        assertEquals("APPROVED", pkg.getString("STATUS"));
        // The history relationship is counted after the save; 3 equals the accepted changes
        // DESIGN, WAPPR and APPROVED.
        assertEquals(3, pkg.getMboSet("UPDATE_PACKAGE_STATUS").count());
    }

    /** typed into the start: a package's number is its key, one package of a number; a copy on the screen, which leaves it out, is
     *  saved under a number of its own, not with none nor with its source's (FldUpdatePackageNum, UpdatePackageMbo.skipCopyField) */
    @Test
    public void aPackagesNumberIsItsOwnAndACopyTakesAnother() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // The first add makes UPK1 and the second is refused as a duplicate key. DUPLICATE copies
        // the filtered row without its number, so the next SAVE reports PACKAGENUM as null. UPK1
        // is then refused on the copy, UPK2 is accepted, and the last SAVE stores it.
        for (String typed : new String[] {"add PMZHBUPKG PACKAGENUM=UPK1", "add PMZHBUPKG PACKAGENUM=UPK1", "event PMZHBUPKG filterrows PACKAGENUM=UPK1",
                "event PMZHBUPKG DUPLICATE", "event PMZHBUPKG SAVE", "event PMZHBUPKG setvalue PACKAGENUM=UPK1", "event PMZHBUPKG setvalue PACKAGENUM=UPK2",
                "event PMZHBUPKG SAVE"})
            console.run(typed);
        assertTrue(bytes.toString(), bytes.toString().contains("error system#duplicatekey [PACKAGENUM=UPK1]\n")
                && bytes.toString().contains("system#null [PMZHBUPKG, PACKAGENUM]\nsent SAVE") && bytes.toString().contains("system#duplicatekey [PACKAGENUM=UPK1]\nsent setvalue"));
        MboSetRemote packages = MXServer.getMXServer().getMboSet("PMZHBUPKG", null);
        packages.setWhere("packagenum like 'UPK%'");
        packages.setOrderBy("packagenum");
        // Joining the count and both numbers into one string checks, in one assertion, that only
        // UPK1 and UPK2 exist in number order.
        assertEquals("2 UPK1 UPK2", packages.count() + " " + packages.getMbo(0).getString("PACKAGENUM") + " " + packages.getMbo(1).getString("PACKAGENUM"));
    }
}
