/*
 * Tests the item list lines of an agreement's billing schedule. Each line is reached by adding an
 * agreement, a billing schedule, an item and a list line, in that order, through the server's MBO
 * sets under user tester. The tests cover several rules: the amount as unit price times quantity,
 * a serial number forcing a quantity of one, the location, site and item-number lookups, and the
 * item's total over its list. A lookup's rows are read from the first listener on the field's
 * MboValue, whose getList gives the rows a user would pick from. Console commands seed the sites,
 * customers, locations, items and assets that the lookup tests need first.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An item list line of an agreement's billing schedule: its amount is its unit price times its quantity; a serial number makes it a line for one, and a line with a serial number takes no other quantity; the item line totals its list. */
public class PlusPBSItemListTest
{
    @Test
    public void aLineIsPricedByItsQuantityAndASerialNumberIsForOne() throws Exception
    {
        // The line reaches the agreement only through its owners, so the chain of adds below must
        // run agreement, schedule, item, then list line.
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote agreement = agreements.add();
        agreement.setValue("agreement", "AGRLIST");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "ITEMS");
        MboRemote line = schedule.getMboSet("PLUSPBSITEM").add().getMboSet("PLUSPBSITEMLIST").add();
        // The new list line takes its agreement number from the agreement three owners up, before
        // any price is set.
        assertEquals("AGRLIST", line.getString("agreement"));

        line.setValue("unitprice", 12.5);
        line.setValue("quantity", 4);
        // The amount follows both values: 12.5 × 4 = 50.
        assertEquals(50.0, line.getDouble("amount"), 0.001);

        // A serial number makes the line a line for one, so the quantity becomes 1 and the amount
        // drops to 12.5 × 1 = 12.5.
        line.setValue("serialnumber", "SN-77");
        assertEquals(1.0, line.getDouble("quantity"), 0.001);
        assertEquals(12.5, line.getDouble("amount"), 0.001);
        try
        {
            // Any other quantity on a serialised line is refused with the key quantityMustBeOne;
            // fail is reached only if setValue returns normally.
            line.setValue("quantity", 3);
            fail("a serial number is one");
        }
        catch (MXException e)
        {
            assertEquals("quantityMustBeOne", e.getErrorKey());
        }
    }

    /** a line's location lookup lists the agreement customer's operating locations of the line's site, and the asset the location
     *  brings keeps it */
    @Test
    public void aLineListsTheCustomersOperatingLocationsAndKeepsOneWithItsAsset() throws Exception
    {
        // The console's output goes to a byte array that is never read; only the records the
        // commands add matter here.
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        // Seeds two customers and a rotating item with one asset, LOCA1, placed at LOCOP1. CLOC
        // gets three BEDFORD locations, one of them a storeroom, and COTHER gets one.
        for (String command : new String[] {"add SITE SITEID=BEDFORD ORGID=EAGLE", "add PLUSPCUSTOMER CUSTOMER=CLOC STATUS=ACTIVE", "add PLUSPCUSTOMER CUSTOMER=COTHER STATUS=ACTIVE",
                "add LOCATIONS LOCATION=LOCOP1 SITEID=BEDFORD ORGID=EAGLE PLUSPCUSTOMER=CLOC", "add LOCATIONS LOCATION=LOCOP2 SITEID=BEDFORD ORGID=EAGLE PLUSPCUSTOMER=CLOC",
                "add LOCATIONS LOCATION=LOCSTORE SITEID=BEDFORD ORGID=EAGLE PLUSPCUSTOMER=CLOC TYPE=STOREROOM",
                "add LOCATIONS LOCATION=LOCOTHER SITEID=BEDFORD ORGID=EAGLE PLUSPCUSTOMER=COTHER", "add ITEM ITEMNUM=LOCROT ITEMSETID=SET1 ROTATING=1",
                "add ASSET ASSETNUM=LOCA1 SITEID=BEDFORD ITEMSETID=SET1 ITEMNUM=LOCROT LOCATION=LOCOP1 PLUSPCUSTOMER=CLOC"})
            c.run(command);
        MboRemote line = lineOf("AGRLOC", "CLOC");
        line.setValue("siteid", "BEDFORD");
        // The first listener on the location field is its lookup domain; getList returns the rows
        // that lookup offers for this line's site and customer.
        MboSetRemote list = ((psdi.mbo.Mbo) line).getMboValue("LOCATION").<psdi.mbo.MboValueAdapter[]>getListeners()[0].getList();
        String listed = "";
        // getMbo returns null past the last row, which ends the loop.
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("LOCATION") + " ";
        // LOCSTORE is left out as a storeroom and LOCOTHER as another customer's location, which
        // leaves the two operating locations of CLOC.
        assertEquals("LOCOP1 LOCOP2 ", listed);
        line.setValue("itemsetid", "SET1");
        line.setValue("itemnum", "LOCROT");
        // Picking LOCOP1 after the rotating item fills assetnum with LOCA1, the asset seeded
        // there, and the location stays LOCOP1.
        line.setValue("location", "LOCOP1");
        assertEquals("LOCOP1 LOCA1", line.getString("location") + " " + line.getString("assetnum"));
    }

    /** a line's site lookup lists the sites of the agreement's organization alone */
    @Test
    public void aLineListsTheSitesOfTheAgreementsOrganization() throws Exception
    {
        psdi.server.Console c = new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true));
        // SITEB1 belongs to the new organization SITEORGB, while the agreement built by lineOf is
        // in EAGLE.
        for (String command : new String[] {"add ORGANIZATION ORGID=SITEORGB", "add SITE SITEID=SITEA1 ORGID=EAGLE", "add SITE SITEID=SITEA2 ORGID=EAGLE",
                "add SITE SITEID=SITEB1 ORGID=SITEORGB"})
            c.run(command);
        MboRemote line = lineOf("AGRSITE", "C1");
        MboSetRemote list = ((psdi.mbo.Mbo) line).getMboValue("SITEID").<psdi.mbo.MboValueAdapter[]>getListeners()[0].getList();
        String listed = "";
        for (int i = 0; list.getMbo(i) != null; i++)
            listed += list.getMbo(i).getString("SITEID").startsWith("SITE") ? list.getMbo(i).getString("SITEID") + " " : "";
        assertEquals("SITEA1 SITEA2 ", listed);
    }

    /** an item line and a service line take a typed item number only where an item has it */
    @Test
    public void aLineRefusesAnItemNumberNoItemHas() throws Exception
    {
        // Seeds the single item TYPEDITEM in item set SET1, the one known number both lines may
        // take.
        new psdi.server.Console("tester", new java.io.PrintStream(new java.io.ByteArrayOutputStream(), true)).run("add ITEM ITEMNUM=TYPEDITEM ITEMSETID=SET1");
        MboRemote line = lineOf("AGRTYPED", "C1");
        // Two owners up from the item list line is the schedule; a service and its list line are
        // added there so both kinds of line get the same checks.
        MboRemote service = line.getOwner().getOwner().getMboSet("PLUSPBSSERV").add().getMboSet("PLUSPBSSERVLIST").add();
        for (MboRemote typed : new MboRemote[] {line, service})
        {
            try
            {
                // NOSUCHITEM matches no item, so it is refused with the key notvalid; the known
                // number is then accepted on the same line.
                typed.setValue("itemnum", "NOSUCHITEM");
                fail("an item number no item has is refused");
            }
            catch (MXException e)
            {
                assertEquals("notvalid", e.getErrorKey());
            }
            typed.setValue("itemnum", "TYPEDITEM");
            assertEquals("TYPEDITEM", typed.getString("itemnum"));
        }
    }

    /**
     * Builds an unsaved agreement in EAGLE for the given customer with a schedule named LINE and
     * one item, and returns a new list line under that item; each call gives a fresh chain.
     */
    private static MboRemote lineOf(String agreementNum, String customer) throws Exception
    {
        MboRemote agreement = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester")).add();
        agreement.setValue("agreement", agreementNum);
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", customer);
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "LINE");
        return schedule.getMboSet("PLUSPBSITEM").add().getMboSet("PLUSPBSITEMLIST").add();
    }

    @Test
    public void anItemLineTotalsItsList() throws Exception
    {
        MboRemote agreement = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester")).add();
        agreement.setValue("agreement", "AGRTOTAL");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "TOTAL");
        MboRemote item = schedule.getMboSet("PLUSPBSITEM").add();
        // Two list lines, each of quantity 1, priced 10 and 15.5.
        for (double price : new double[] {10, 15.5})
        {
            MboRemote line = item.getMboSet("PLUSPBSITEMLIST").add();
            line.setValue("unitprice", price);
            line.setValue("quantity", 1);
        }
        // The item's totalprice sums its lines' amounts: 10 × 1 + 15.5 × 1 = 25.5.
        assertEquals(25.5, item.getDouble("totalprice"), 0.001);
    }
}
