/*
 * Adds a usage meter and one reading through a tester Console, then reads the reading back to see
 * the unit, month and year it took. It then tries to delete the meter both through the console and
 * through canDelete on the business object. The console output is reset before each command whose
 * messages are checked.
 */
package psdi.plusp.app.pluspusagemeter;

import static org.junit.Assert.assertEquals;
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

/** Usage meters through the start: a reading takes its meter's unit and its month, and a meter with readings is read-only and kept. */
public class PlusPUsageMeterTest
{
    @Test
    public void aReadingTakesItsMetersUnitAndTheMeterIsKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add PLUSPUSAGEMETER USAGEMETER=kwh ORGID=eagle UNITOFMEASURE=KWH");
        // The reading names the meter but gives no unit of its own.
        c.run("add PLUSPACTUALUSAGE ORGID=eagle USAGEMETER=kwh USAGEDATE=2026-03-15 USAGEUNITS=120");
        assertTrue(bytes.toString(), bytes.toString().contains("added PLUSPACTUALUSAGE"));

        MboSetRemote readings = MXServer.getMXServer().getMboSet("PLUSPACTUALUSAGE", null);
        readings.setWhere("usagemeter = 'KWH'");
        MboRemote reading = readings.getMbo(0);
        // The unit KWH comes from the meter; month 3 and the year are taken from the usage date.
        assertEquals("KWH", reading.getString("unitofmeasure"));
        assertEquals(3, reading.getInt("month"));
        assertEquals(2026, reading.getInt("year"));
        bytes.reset();
        // Clearing the usage date still saves the reading, as the only output line shows.
        c.run("set PLUSPACTUALUSAGE " + reading.getUniqueIDValue() + " USAGEDATE=");
        assertEquals("saved PLUSPACTUALUSAGE " + reading.getUniqueIDValue(), bytes.toString().trim());

        MboSetRemote meters = MXServer.getMXServer().getMboSet("PLUSPUSAGEMETER", null);
        meters.setWhere("usagemeter = 'KWH'");
        bytes.reset();
        // A delete through the console prints a message containing nodelete; canDelete on the same
        // meter throws cannotDeleteUsageMeterOnAssetLoc.
        c.run("delete PLUSPUSAGEMETER " + meters.getMbo(0).getUniqueIDValue());
        assertTrue(bytes.toString(), bytes.toString().contains("nodelete"));
        try
        {
            meters.getMbo(0).canDelete();
            fail("a meter with readings is kept");
        }
        catch (MXException e)
        {
            assertEquals("cannotDeleteUsageMeterOnAssetLoc", e.getErrorKey());
        }
    }
}
