/*
 * Checks customer links, which are PLUSPCUSTASSOC rows keyed by owner table and owner id, on
 * service provider assets. The links must follow a duplicate, delete, undelete and move, and under
 * the asset and CI synchronisation registry settings they are shared with the linked CI. Tests
 * drive a console as tester writing into the shared bytes buffer and read results back through
 * business object sets. The added helper pulls a new record's id from the console output, while
 * customers and values read rows back as strings. syncOff runs after each test and removes both
 * synchronisation properties, so a setting made in one test can't carry into the next.
 */
package psdi.plusp.app.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The service provider's assets (PLUSPASSET beside ASSET): their customer links follow a delete, an undelete and a
 * duplicate, and with the asset and CI synchronisation on an asset and its linked CI share their customers. */
public class PlusPAssetTest
{
    /**
     * Shared by each test's console and by added, which resets it before each command it runs.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    @After
    public void syncOff() throws Exception
    {
        MXServer.getMXServer().getRegistry().properties.remove("maxvar.PLUSPSYNCASSETCI");
        MXServer.getMXServer().getRegistry().properties.remove("maxvar.PLUSPLINKASSETCI");
    }

    private String added(Console c, String command)
    {
        bytes.reset();
        c.run(command);
        // Keeps only the digits after "added <object> " and drops the rest of the output, with
        // (?s) letting .* run across lines; output with no add line, such as an error, is returned
        // whole.
        return bytes.toString().replaceAll("(?s)added \\w+ (\\d+).*", "$1");
    }

    private static String customers(String ownerTable, String id) throws Exception
    {
        // Lists the customer of each link row of one owner, each followed by a space, in the set's
        // order; an owner with no links gives the empty string. The id goes into the where clause
        // unquoted, so it must be numeric.
        MboSetRemote s = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", null);
        s.setWhere("ownertable = '" + ownerTable + "' and ownerid = " + id);
        StringBuilder b = new StringBuilder();
        for (int i = 0; s.getMbo(i) != null; i++)
            b.append(s.getMbo(i).getString("CUSTOMER")).append(' ');
        return b.toString();
    }

    @Test
    public void anAssetsCustomerLinksFollowItsDeleteUndeleteAndDuplicate() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa1 STATUS=ACTIVE");
        String id = added(c, "add PLUSPASSET ASSETNUM=ppa1 SITEID=bedford");
        c.run("add PLUSPASSET " + id + " PLUSPCUSTASSOC CUSTOMER=ppa1");
        // The customer is entered in lower case and read back in upper case.
        assertEquals("PPA1 ", customers("PLUSPASSET", id));

        MboSetRemote assets = MXServer.getMXServer().getMboSet("PLUSPASSET", null);
        assets.setWhere("assetnum = 'PPA1'");
        MboRemote asset = assets.getMbo(0);
        // The duplicate carries the link row with it; a new asset number is set before the save so
        // the copy doesn't clash with PPA1.
        MboRemote copy = asset.duplicate();
        copy.setValue("ASSETNUM", "ppa1c");
        assets.save();
        assertEquals("PPA1 ", customers("PLUSPASSET", Long.toString(copy.getUniqueIDValue())));

        // Marking the asset deleted marks its link too, and undelete clears the mark, all before
        // anything is saved.
        asset.delete();
        assertTrue(asset.getMboSet("PLUSPCUSTASSOC").getMbo(0).toBeDeleted());
        asset.undelete();
        assertFalse(asset.getMboSet("PLUSPCUSTASSOC").getMbo(0).toBeDeleted());
        bytes.reset();
        // The delete committed through the console removes the links from the database.
        c.run("delete PLUSPASSET " + id);
        assertEquals("deleted PLUSPASSET " + id + "\n", bytes.toString());
        assertEquals("", customers("PLUSPASSET", id));
    }

    @Test
    public void aMovedAssetTakesItsCustomerLinksToItsNewSite() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa4 STATUS=ACTIVE");
        c.run("add PLUSPASSET " + added(c, "add PLUSPASSET ASSETNUM=ppa4 SITEID=bedford") + " PLUSPCUSTASSOC CUSTOMER=ppa4");
        // The set is opened for user tester, so the move below runs as that user.
        MboSetRemote assets = MXServer.getMXServer().getMboSet("PLUSPASSET", MXServer.getMXServer().getUserInfo("tester"));
        assets.setWhere("assetnum = 'PPA4'");
        assets.getMbo(0).setValue("NEWSITE", "north"); // the move dialog's new site and location
        assets.getMbo(0).setValue("NEWLOCATION", "dock");
        ((psdi.app.asset.AssetSet) assets).moveAsset();

        // Ordered by site, so the original at bedford comes first and the moved copy at north
        // second.
        assets.setOrderBy("siteid");
        assets.reset();
        // The move leaves the original marked MOVED and adds a new asset at the new site and
        // location; each keeps the customer link.
        assertTrue(assets.getMbo(0).getBoolean("MOVED"));
        assertEquals("PPA4 ", customers("PLUSPASSET", Long.toString(assets.getMbo(0).getUniqueIDValue())));
        MboRemote moved = assets.getMbo(1);
        assertEquals("NORTH DOCK false", moved.getString("SITEID") + " " + moved.getString("LOCATION") + " " + moved.getBoolean("MOVED"));
        assertEquals("PPA4 ", customers("PLUSPASSET", Long.toString(moved.getUniqueIDValue())));
    }

    @Test
    public void aSynchronisedAssetAndItsCIShareTheirCustomers() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        // Turned on before any record is made, so every link made below is mirrored.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa2 STATUS=ACTIVE");
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa3 STATUS=ACTIVE");
        String asset = added(c, "add PLUSPASSET ASSETNUM=ppa2 SITEID=bedford");
        String ci = added(c, "add CI CINUM=ppa2ci ASSETNUM=ppa2 ASSETLOCSITEID=bedford");
        c.run("add PLUSPASSET " + asset + " PLUSPCUSTASSOC CUSTOMER=ppa2");
        // A link added on the asset shows up on its CI.
        assertEquals("PPA2 ", customers("CI", ci));
        bytes.reset();
        c.run("add CI " + ci + " PLUSPCUSTASSOC CUSTOMER=ppa3"); // the CI's linked asset is the service provider's (PlusPCI)
        // Linking a customer on the CI side is accepted and copied back to the asset, which then
        // has both customers.
        assertTrue(bytes.toString(), bytes.toString().startsWith("added PLUSPCUSTASSOC"));
        assertEquals("PPA2 PPA3 ", customers("PLUSPASSET", asset));
    }

    @Test
    public void aCILinkedToAnAssetWithCustomersTakesThemAssetToCI() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        // With COPYASSET2CI, a CI linked to an asset takes the asset's customers when it is
        // created.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPLINKASSETCI", "COPYASSET2CI");
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa6 STATUS=ACTIVE");
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa7 STATUS=ACTIVE");
        String one = added(c, "add PLUSPASSET ASSETNUM=ppa6 SITEID=bedford");
        String two = added(c, "add PLUSPASSET ASSETNUM=ppa7 SITEID=bedford");
        c.run("add PLUSPASSET " + one + " PLUSPCUSTASSOC CUSTOMER=ppa6");
        c.run("add PLUSPASSET " + two + " PLUSPCUSTASSOC CUSTOMER=ppa6");
        c.run("add PLUSPASSET " + two + " PLUSPCUSTASSOC CUSTOMER=ppa7");
        // Each CI takes exactly its asset's customers, one for ppa6 and two for ppa7, and ppa7's
        // asset keeps both.
        assertEquals("PPA6 ", customers("CI", added(c, "add CI CINUM=ppa6ci ASSETNUM=ppa6 ASSETLOCSITEID=bedford")));
        assertEquals("PPA6 PPA7 ", customers("CI", added(c, "add CI CINUM=ppa7ci ASSETNUM=ppa7 ASSETLOCSITEID=bedford")));
        assertEquals("PPA6 PPA7 ", customers("PLUSPASSET", two));
    }

    /** a CI linked by its number takes its asset's site, organisation and location, which the sync gives the asset back as they
     *  are: CI to asset, and asset to CI on a generic asset (where the CI's are copied to it) */
    @Test
    public void aCILinkedByItsNumberTakesItsAssetsSiteAndLocation() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=ASSETGENERIC CLASSIFICATIONID=ASSETGENERIC");
        // Each row gives the link direction, the record number and extra asset fields; the second
        // case classifies the asset as ASSETGENERIC, so the asset-to-CI copy applies to it.
        for (String[] t : new String[][] {{"COPYCI2ASSET", "ppa8", ""}, {"COPYASSET2CI", "ppa9", " CLASSSTRUCTUREID=ASSETGENERIC"}})
        {
            MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPLINKASSETCI", t[0]);
            String asset = added(c, "add PLUSPASSET ASSETNUM=" + t[1] + " SITEID=bedford ORGID=eagle LOCATION=" + t[1] + "loc" + t[2]);
            String ci = added(c, "add CI CINUM=" + t[1] + "ci ASSETLOCSITEID=bedford"); // cleared as the CI is saved with no asset
            bytes.reset();
            // Linking by number alone must save with no error and bring the asset's site,
            // organisation and location onto the CI.
            c.run("set CI " + ci + " ASSETNUM=" + t[1]);
            assertEquals("saved CI " + ci + "\n", bytes.toString());
            // The location entered as ppa8loc or ppa9loc reads back in upper case.
            String loc = t[1].toUpperCase() + "LOC";
            assertEquals("BEDFORD EAGLE " + loc, values("CI", ci, "ASSETLOCSITEID", "ASSETLOCORGID", "CILOCATION"));
            // The asset ends with the same values, so the sync writing back left them as they
            // were.
            assertEquals("BEDFORD EAGLE " + loc, values("PLUSPASSET", asset, "SITEID", "ORGID", "LOCATION"));
        }
    }

    /**
     * Reads the named attributes of the first record whose id column is the object name, less
     * PLUSP, followed by id, and joins the values with single spaces.
     */
    private static String values(String object, String id, String... attributes) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        // PLUSPASSET gives assetid and CI gives ciid.
        s.setWhere(object.replace("PLUSP", "") + "id = " + id);
        StringBuilder b = new StringBuilder();
        for (String a : attributes)
            b.append(b.length() == 0 ? "" : " ").append(s.getMbo(0).getString(a));
        return b.toString();
    }

    @Test
    public void theSynchronisationCopiesAnAssetsCustomersToItsLinkedCI() throws Exception
    {
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=ppa5 STATUS=ACTIVE");
        String asset = added(c, "add PLUSPASSET ASSETNUM=ppa5 SITEID=bedford");
        String ci = added(c, "add CI CINUM=ppa5ci ASSETNUM=ppa5 ASSETLOCSITEID=bedford");
        c.run("add PLUSPASSET " + asset + " PLUSPCUSTASSOC CUSTOMER=ppa5"); // while the synchronisation is off
        // With synchronisation off, the CI gets nothing.
        assertEquals("", customers("CI", ci));
        // Turned on only now, so the copy that follows comes from the bulk synchronise call rather
        // than from saving the link.
        MXServer.getMXServer().getRegistry().properties.setProperty("maxvar.PLUSPSYNCASSETCI", "1");
        // the organisation's synchronise customers dialog (PlusPSynchronizeCustomerBean), asset to CI
        assertEquals(1, psdi.plusp.app.common.PlusPCustomerUtil.synchronizeAssetCICustomers("ASSET", MXServer.getMXServer().getUserInfo("tester")));
        // After the bulk run, which reports one, the asset's link is on its CI.
        assertEquals("PPA5 ", customers("CI", ci));
    }
}
