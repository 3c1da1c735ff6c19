/*
 * Checks the calccalendar field on a new SLA owned by tester, using one calendar added to
 * organization eagle through the console. The refused helper expects each bad value to throw with
 * a given key, and the test then checks that a good calendar clears the calculation shift.
 */
package psdi.plusp.app.sla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An SLA's calculation calendar: named only with its organization, one of that organization's calendars; a new one drops the calculation shift. */
public class PlusPSLACalcCalendarTest
{
    /**
     * Sets calccalendar and fails unless an MXException with exactly the given key is thrown.
     */
    private static void refused(MboRemote sla, String calendar, String key) throws Exception
    {
        try
        {
            sla.setValue("calccalendar", calendar);
            fail(calendar);
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }

    @Test
    public void theCalculationCalendarIsOneOfItsOrganizations() throws Exception
    {
        new Console("tester", new PrintStream(new ByteArrayOutputStream(), true)).run("add CALENDAR CALNUM=slacal ORGID=eagle");
        MboRemote sla = MXServer.getMXServer().getMboSet("SLA", MXServer.getMXServer().getUserInfo("tester")).add();
        sla.setValue("sanum", "CALCSLA");
        // Before calcorgid is set, even an existing calendar is refused with orgEmpty.
        refused(sla, "SLACAL", "orgEmpty");
        sla.setValue("calcorgid", "EAGLE");
        refused(sla, "NOCAL", "NotValidCalendar");
        // A calculation shift set before the calendar is cleared once a calendar is chosen.
        sla.setValue("calcshift", "DAY");
        sla.setValue("calccalendar", "SLACAL");
        assertTrue(sla.isNull("calcshift"));
    }
}
