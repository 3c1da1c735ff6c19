/*
 * Exercises an asset line of a billing schedule together with its PLUSPBSASSETRANGE rows and its
 * classification. Each test builds an agreement for customer C1, a schedule under it and lines
 * under that, all unsaved. It then checks the values that pass between line and range (customer,
 * classification, line number, unit price, range pricing) and the error keys raised. A range needs
 * the line's classification set first, and a classification may be used by only one line of each
 * billing kind.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A billing schedule's asset line is priced by the ranges of its classification: one open range gives its price, bounded ranges make it range-priced and may not overlap. */
public class PlusPBSAssetRangeTest
{
    @Test
    public void anAssetLineIsPricedByItsRanges() throws Exception
    {
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote agreement = agreements.add();
        agreement.setValue("agreement", "AGRRANGE");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "RANGES");
        MboSetRemote lines = schedule.getMboSet("PLUSPBSASSET");
        // The new line takes the agreement's customer, and a blanked billing kind falls back to
        // ASSET.
        MboRemote line = lines.add();
        assertEquals("C1", line.getString("customer"));
        line.setValue("billassetci", "CI");
        line.setValue("billassetci", "");
        assertEquals("ASSET", line.getString("billassetci"));
        line.setValue("linenumber", 1, 11L);
        try
        {
            // A range added before the line has a classification is refused with canAddSpecRange.
            line.getMboSet("PLUSPBSASSETRANGE").add();
            fail("no range without a classification");
        }
        catch (MXException e)
        {
            assertEquals("canAddSpecRange", e.getErrorKey());
        }

        line.setValue("classstructureid", "LAPTOP", 11L);
        // The range copies the line's classification, line number and schedule. With no bounds,
        // its unit price of 7 becomes the line's price and the line is not range-priced.
        MboRemote open = line.getMboSet("PLUSPBSASSETRANGE").add();
        assertEquals("LAPTOP", open.getString("classstructureid"));
        assertEquals(1, open.getInt("parentline"));
        assertEquals("RANGES", open.getString("schedule"));
        open.setValue("unitprice", 7);
        assertEquals(7, line.getDouble("unitprice"), 0);
        assertFalse(line.getBoolean("rangepricing"));

        // Once the range has bounds 1 to 5, the line becomes range-priced and its own unit price
        // is cleared.
        open.setValue("rangefrom", 1);
        open.setValue("rangeto", 5);
        assertTrue(line.getBoolean("rangepricing"));
        assertTrue(line.isNull("unitprice"));
        MboRemote older = line.getMboSet("PLUSPBSASSETRANGE").add();
        try
        {
            // A start of 3 lies inside the other range (1 to 5) of the same classification, so it
            // is refused.
            older.setValue("rangefrom", 3);
            fail("ranges of one classification do not overlap");
        }
        catch (MXException e)
        {
            assertEquals("rangeHasIntersection", e.getErrorKey());
        }
        try
        {
            // An end of 8 is accepted on its own, but a start of 9 above it is refused with
            // itAssetsRange.
            older.setValue("rangeto", 8);
            older.setValue("rangefrom", 9);
            fail("a range ends above its start");
        }
        catch (MXException e)
        {
            assertEquals("itAssetsRange", e.getErrorKey());
        }
    }

    @Test
    public void aClassificationIsBilledOnceAKindAndTakesItsRangesAwayWhenEmptied() throws Exception
    {
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", null);
        MboRemote laptop = classes.add();
        laptop.setValue("classstructureid", "BSCLS1", 11L);
        laptop.setValue("classificationid", "BSLAPTOP", 11L);
        // The class is saved so that its classification id can be named in the error below.
        classes.save();
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote agreement = agreements.add();
        agreement.setValue("agreement", "AGRCLS");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "CLASSES");
        MboSetRemote lines = schedule.getMboSet("PLUSPBSASSET");
        MboRemote first = lines.add();
        first.setValue("linenumber", 1, 11L);
        first.setValue("classstructureid", "BSCLS1");
        first.getMboSet("PLUSPBSASSETRANGE").add().setValue("unitprice", 7);
        MboRemote second = lines.add();
        second.setValue("linenumber", 2, 11L);
        try
        {
            // A second line billing ASSET may not reuse BSCLS1. The error's first parameter is the
            // classification id BSLAPTOP, not the structure id.
            second.setValue("classstructureid", "BSCLS1");
            fail("a classification is billed once for assets");
        }
        catch (MXException e)
        {
            assertEquals("assetcatalog#cannotBeUsed", e.getErrorGroup() + "#" + e.getErrorKey());
            assertEquals("BSLAPTOP", e.getParameters()[0]);
        }
        // On a CI line the same classification is accepted, so the limit is one line per
        // classification and billing kind.
        second.setValue("billassetci", "CI");
        second.setValue("classstructureid", "BSCLS1");

        // Clearing the classification marks the line's range row for deletion.
        first.setValue("classstructureid", "");
        assertTrue(first.getMboSet("PLUSPBSASSETRANGE").getMbo(0).toBeDeleted());
    }
}
