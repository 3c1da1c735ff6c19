/*
 * Adds one work order through the console and sends each out-of-range coordinate through a helper
 * that expects an MXException with a given error key. It then sets valid coordinates and saves.
 * The address-changed flag is read straight after the first accepted longitude. Latitude is set
 * last so its value can be checked after the save.
 */
package psdi.plusp.app.workorder;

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

/** A work order's service coordinates: a latitude past a pole or a longitude past the date line is refused; new coordinates mark the order's address changed. */
public class PlusPCoordinatesTest
{
    /**
     * fail throws an AssertionError, not an MXException, so an accepted value escapes the catch
     * and fails the test with the attribute and value as its message.
     */
    private static void refused(MboRemote wo, String attribute, double value, String key) throws Exception
    {
        try
        {
            wo.setValue(attribute, value);
            fail(attribute + " " + value);
        }
        catch (MXException e)
        {
            // A refusal with another key fails here, so each call pins both the rejection and
            // which bound caused it.
            assertEquals(key, e.getErrorKey());
        }
    }

    @Test
    public void coordinatesStayOnTheGlobeAndMarkTheAddressChanged() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The console output is captured but never checked; a failed add only shows up when
        // getMbo(0) finds no row.
        new Console("tester", new PrintStream(bytes, true)).run("add WORKORDER SITEID=bedford ORGID=eagle \"DESCRIPTION=Geo order\"");
        MboSetRemote orders = MXServer.getMXServer().getMboSet("WORKORDER", MXServer.getMXServer().getUserInfo("tester"));
        orders.setWhere("description = 'Geo order'");
        MboRemote wo = orders.getMbo(0);

        // 91 is above the 90 limit and -90.5 is below -90; 180.25 and -200 fall outside ±180 for
        // the longitude.
        refused(wo, "plusplatitude", 91, "addressLatitudeMax");
        refused(wo, "plusplatitude", -90.5, "addressLatitudeMin");
        refused(wo, "plusplongitude", 180.25, "addressLongitudeMax");
        refused(wo, "plusplongitude", -200, "addressLongitudeMin");
        wo.setValue("plusplongitude", -71.06);
        assertTrue(wo.getBoolean("pluspaddrischanged"));
        wo.setValue("plusplatitude", 42.36);
        orders.save();
        // The tolerance allows for the double coming back from the database after the save.
        assertEquals(42.36, orders.getMbo(0).getDouble("plusplatitude"), 0.0001);
    }
}
