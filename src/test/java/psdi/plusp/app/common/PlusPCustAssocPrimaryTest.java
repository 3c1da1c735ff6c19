/*
 * The tests change customer associations through MBO sets fetched from the server and through
 * Console commands, taking record ids from the "added TABLE id" lines the console prints. The
 * first test edits a location's PLUSPCUSTASSOC set in memory without saving and watches the
 * isprimary flag move and a refusal leave it set. The second sets PLUSPCUSTOMER on locations and
 * assets, then reads the stored associations and maps their owner ids back to positions in the id
 * list. The third adds an association with another owner table and reads the asset's customer
 * field.
 */
package psdi.plusp.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A location's customers have one primary customer: naming another takes the flag from the first, and the last cannot give it up;
 *  a location's or an asset's customer typed is its primary association, as a CI's. */
public class PlusPCustAssocPrimaryTest
{
    @Test
    public void aLocationHasOnePrimaryCustomer() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new Console("tester", new PrintStream(bytes, true)).run("add LOCATIONS LOCATION=pluspprim SITEID=bedford ORGID=eagle");
        // The single add prints one line, and the regex keeps only its id digits.
        String id = bytes.toString().replaceAll("(?s).*added LOCATIONS (\\d+).*", "$1");
        MboSetRemote locations = MXServer.getMXServer().getMboSet("LOCATIONS", MXServer.getMXServer().getUserInfo("tester"));
        locations.setWhere("locationsid = " + id);
        MboSetRemote customers = locations.getMbo(0).getMboSet("PLUSPCUSTASSOC");
        MboRemote first = customers.add();
        first.setValue("customer", "C1", 11L);
        first.setValue("isprimary", true);
        MboRemote second = customers.add();
        second.setValue("customer", "C2", 11L);

        // Making the second customer primary must clear the first one's flag, which is checked
        // next.
        second.setValue("isprimary", true);
        assertFalse(first.getBoolean("isprimary"));
        try
        {
            // The second customer is now the only primary one, so clearing its flag must throw and
            // leave it primary.
            second.setValue("isprimary", false);
            fail("the only primary customer stays primary");
        }
        catch (MXException e)
        {
            assertEquals("someCustomerHasToBeResp", e.getErrorKey());
            assertTrue(second.getBoolean("isprimary"));
        }
    }

    @Test
    public void aLocationsAndAnAssetsCustomerTypedIsTheirPrimaryAssociation() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PLUSPCUSTOMER CUSTOMER=PPT1 STATUS=ACTIVE", "add PLUSPCUSTOMER CUSTOMER=PPT2 STATUS=ACTIVE",
                "add LOCATIONS LOCATION=PPTL1 SITEID=bedford", "add LOCATIONS LOCATION=PPTL2 SITEID=bedford",
                "add ASSET ASSETNUM=PPTA1 SITEID=bedford", "add ASSET ASSETNUM=PPTA2 SITEID=bedford"})
            c.run(line);
        // The ids come in the order the six adds print them: 0 and 1 are the customers, 2 and 3
        // the locations, 4 and 5 the assets. This relies on each add printing exactly one "added"
        // line.
        java.util.List<String> ids = java.util.regex.Pattern.compile("added \\w+ (\\d+)").matcher(bytes.toString()).results().map(m -> m.group(1)).collect(java.util.stream.Collectors.toList());
        bytes.reset();
        // Location 2 goes from PPT1 to PPT2, location 3 keeps PPT1 and then tries NOSUCH, asset 4
        // gets PPT2, and asset 5 gets PPT1 and then tries NOSUCH.
        for (String line : new String[] {"set LOCATIONS " + ids.get(2) + " PLUSPCUSTOMER=PPT1", "set LOCATIONS " + ids.get(3) + " PLUSPCUSTOMER=PPT1",
                "set LOCATIONS " + ids.get(2) + " PLUSPCUSTOMER=PPT2", "set LOCATIONS " + ids.get(3) + " PLUSPCUSTOMER=NOSUCH",
                "set ASSET " + ids.get(4) + " PLUSPCUSTOMER=PPT2", "set ASSET " + ids.get(5) + " PLUSPCUSTOMER=PPT1", "set ASSET " + ids.get(5) + " PLUSPCUSTOMER=NOSUCH"})
            c.run(line);
        // Only the group#key tokens are taken from the output, so exactly two notvalid errors must
        // appear, one for each NOSUCH.
        assertEquals("[system#notvalid, system#notvalid]", java.util.regex.Pattern.compile("\\w+#\\w+").matcher(bytes.toString()).results().map(m -> m.group()).collect(java.util.stream.Collectors.toList()).toString());
        MboSetRemote assoc = MXServer.getMXServer().getMboSet("PLUSPCUSTASSOC", MXServer.getMXServer().getUserInfo("tester"));
        assoc.setWhere("customer like 'PPT%'");
        assoc.setOrderBy("ownertable, ownerid");
        String rows = "";
        // indexOf turns each owner id back into its position in ids, so the expected string does
        // not depend on generated ids; an owner not made here would show as -1.
        for (int i = 0; assoc.getMbo(i) != null; i++)
            rows += assoc.getMbo(i).getString("OWNERTABLE") + " " + ids.indexOf(Long.toString(assoc.getMbo(i).getLong("OWNERID"))) + " " + assoc.getMbo(i).getString("CUSTOMER")
                + " " + assoc.getMbo(i).getString("ISPRIMARY") + ";";
        // Each owner has one primary row holding its last valid customer: location 2's PPT1 was
        // replaced and not kept beside PPT2, and the refused NOSUCH left location 3 and asset 5
        // with PPT1.
        assertEquals("ASSET 4 PPT2 Y;ASSET 5 PPT1 Y;LOCATIONS 2 PPT2 Y;LOCATIONS 3 PPT1 Y;", rows);
    }

    /** a primary association whose stored owner is not its direct owner (a PLUSPASSET row under its ASSET) gives that owner its customer */
    @Test
    public void aPrimaryCustomerOfAnotherOwnerTableReachesTheStoredOwner() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPCUSTOMER CUSTOMER=PPU3 STATUS=ACTIVE");
        c.run("add ASSET ASSETNUM=PPUA3 SITEID=bedford");
        String id = bytes.toString().replaceAll("(?s).*added ASSET (\\d+).*", "$1");
        // The association is added through the asset's PLUSPCUSTASSOC relationship but stores
        // PLUSPASSET as its owner table, with the flag given as ISPRIMARY=1.
        c.run("add ASSET " + id + " PLUSPCUSTASSOC CUSTOMER=PPU3 ISPRIMARY=1 OWNERTABLE=PLUSPASSET");
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", MXServer.getMXServer().getUserInfo("tester"));
        assets.setWhere("assetid = " + id);
        // The console output is the failure message, so a refused add shows up in the report.
        assertEquals(bytes.toString(), "PPU3", assets.getMbo(0).getString("PLUSPCUSTOMER"));
    }
}
