/*
 * Checks the prices PluspPriceCalculator writes to PLUSPLINEPRICE from a price schedule, and the
 * rules a schedule puts on its markup rows. Each test builds an unsaved schedule and its child
 * rows, adds lines to a PLUSPTESTLINE set, calls the calculator once per line, then reads the
 * stored price back. Labor lines take a craft rate before the internal or external markup.
 * Material lines take their commodity's markup before the schedule's own.
 */
package psdi.plusp.app.pluspcustagree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;

/** The prices a price schedule gives labor and material lines. */
public class PluspPriceCalculatorTest
{
    /**
     * Adds one line to the given set, filled with the craft, hours, cost and outside flag that the
     * labor price uses. The line stays in that set, so lines keep the order they were added in.
     */
    private static MboRemote line(MboSetRemote lines, String craft, double hours, double cost, boolean outside) throws Exception
    {
        MboRemote line = lines.add();
        line.setValue("craft", craft);
        line.setValue("regularhrs", hours);
        line.setValue("linecost", cost);
        line.setValue("outside", outside);
        return line;
    }

    @Test
    public void laborTakesTheCraftRateElseTheMarkupOfItsKind() throws Exception
    {
        MboRemote schedule = MXServer.getMXServer().getMboSet("PLUSPPRICESCHED", null).add();
        schedule.setValue("priceschedule", "PS9");
        schedule.setValue("muinternallabor", 10.0);
        schedule.setValue("muexternallabor", 25.0);
        MboRemote rate = schedule.getMboSet("PLUSPCRAFTPRIC").add();
        rate.setValue("craft", "ELEC");
        rate.setValue("unitprice", 50.0);
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSPTESTLINE", null);

        // The electrician's craft has a rate of 50 and the plumber's has none; the contractor line
        // differs from the plumber's only by the outside flag.
        MboRemote electrician = line(lines, "ELEC", 2, 70, false);
        MboRemote plumber = line(lines, "PLUMB", 2, 80, false);
        MboRemote contractor = line(lines, "PLUMB", 2, 80, true);
        PluspPriceCalculator.recalculateLaborPrice(electrician, schedule);
        PluspPriceCalculator.recalculateLaborPrice(plumber, schedule);
        PluspPriceCalculator.recalculateLaborPrice(contractor, schedule);
        // With no schedule the price falls back to the line cost of 30. This is the fourth line
        // added, so it is read back at index 3.
        PluspPriceCalculator.recalculateLaborPrice(line(lines, "ELEC", 1, 30, false), null);
        // Traced: ELEC has a craft rate, so 2 hours times 50 gives 100 and the cost of 70 is not
        // used; PLUMB has no rate, so its cost of 80 gets the 10% internal markup (88), or the 25%
        // external markup (100) when the line is outside.
        assertEquals(100.0, electrician.getDouble("plusplineprice"), 0.001);
        assertEquals(88.0, plumber.getDouble("plusplineprice"), 0.001);
        assertEquals(100.0, contractor.getDouble("plusplineprice"), 0.001);
        assertEquals(30.0, lines.getMbo(3).getDouble("plusplineprice"), 0.001);

        // No-charge labor wins over the craft rate: the same electrician line, recalculated, now
        // gets 0.
        schedule.setValue("nochargelabor", true);
        PluspPriceCalculator.recalculateLaborPrice(electrician, schedule);
        assertEquals(0.0, electrician.getDouble("plusplineprice"), 0.001);
    }

    /** a schedule's material, service and tool markup rows (PLUSPPSMATMU, PLUSPPSSERVMU, PLUSPPSTOOLSMU): a row's markup on the
     *  price book (CALCMUNP) makes the schedule's price book of its kind required; on a no-charge schedule the row's pair is locked */
    @Test
    public void aMarkupRowOnThePriceBookRequiresItsBookAndANoChargeScheduleLocksItsPair() throws Exception
    {
        // Each triple is a markup relationship, the schedule's price book attribute that it makes
        // required, and the schedule's no-charge flag that locks its rows.
        String[][] kinds = {{"PLUSPMATMU", "ITEMPRICEBOOK", "NOCHARGEMATERIAL"}, {"PLUSPSERVMU", "SERVICEPRICEBOOK", "NOCHARGESERVICE"},
            {"PLUSPTOOLSMU", "TOOLPRICEBOOK", "NOCHARGETOOL"}};
        // Runs twice with fresh schedules, so the expected string must hold for each new pair and
        // not only the first.
        for (String name : new String[] {"PS881", "PS882"})
        {
            MboRemote schedule = MXServer.getMXServer().getMboSet("PLUSPPRICESCHED", null).add();
            schedule.setValue("priceschedule", name);
            MboRemote free = MXServer.getMXServer().getMboSet("PLUSPPRICESCHED", null).add();
            free.setValue("priceschedule", name + "F");
            StringBuilder seen = new StringBuilder();
            for (String[] kind : kinds)
            {
                MboRemote row = schedule.getMboSet(kind[0]).add();
                // Row names are object names such as PLUSPPSMATMU, not the relationship names, and
                // the expected string records them that way.
                seen.append(row.getName()).append(' ').append(((psdi.mbo.Mbo) schedule).getMboValue(kind[1]).isRequired());
                row.setValue("calcmunp", true);
                seen.append(' ').append(((psdi.mbo.Mbo) schedule).getMboValue(kind[1]).isRequired());
                // The flag is set on the second schedule before its row is added, so the new row's
                // CALCMU and CALCMUNP must already be read-only when it is created.
                free.setValue(kind[2], true);
                MboRemote locked = free.getMboSet(kind[0]).add();
                seen.append(' ').append(((psdi.mbo.Mbo) locked).getMboValue("calcmu").isReadOnly()).append(' ').append(((psdi.mbo.Mbo) locked).getMboValue("calcmunp").isReadOnly()).append(';');
            }
            assertEquals(name, "PLUSPPSMATMU false true true true;PLUSPPSSERVMU false true true true;PLUSPPSTOOLSMU false true true true;", seen.toString());
        }
    }

    @Test
    public void materialTakesTheMarkupOfItsCommodityBeforeTheSchedules() throws Exception
    {
        MboRemote schedule = MXServer.getMXServer().getMboSet("PLUSPPRICESCHED", null).add();
        schedule.setValue("priceschedule", "PS8");
        // The schedule marks up 10% and the PAINT row 50%: paint costing 40 gets 40 × 1.5 = 60,
        // while NAILS has no row of its own and gets 40 × 1.1 = 44.
        schedule.setValue("calcmaterials", 10.0);
        MboRemote markup = schedule.getMboSet("PLUSPMATMU").add();
        markup.setValue("commoditygroup", "PAINT");
        markup.setValue("calcmaterials", 50.0);
        MboSetRemote lines = MXServer.getMXServer().getMboSet("PLUSPTESTLINE", null);
        MboRemote paint = lines.add();
        paint.setValue("commoditygroup", "PAINT");
        paint.setValue("linecost", 40.0);
        MboRemote nails = lines.add();
        nails.setValue("commoditygroup", "NAILS");
        nails.setValue("linecost", 40.0);
        PluspPriceCalculator.recalculateMaterialPrice(paint, schedule);
        PluspPriceCalculator.recalculateMaterialPrice(nails, schedule);
        assertEquals(60.0, paint.getDouble("plusplineprice"), 0.001);
        assertEquals(44.0, nails.getDouble("plusplineprice"), 0.001);
    }
}
