/*
 * Each test adds records through a Console whose output goes to an in-memory stream, then deletes
 * calendars that other records name. The first test calls delete on a fetched calendar and catches
 * the MXException, checking its key and first parameter. The other tests send delete commands and
 * compare the console's text, where a refusal appears as "error calendar#cannotdeletecalendar
 * [table]" instead of an exception. The last test also lists work periods to check what a deletion
 * leaves behind.
 */
package psdi.plusp.app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** The customer extension of calendars through the start: a calendar that a work order of its organization names is kept. */
public class PlusPCalendarTest
{
    @Test
    public void aCalendarAWorkOrderNamesIsKept() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CALENDAR CALNUM=calwo ORGID=eagle");
        c.run("add WORKORDER SITEID=bedford ORGID=eagle CALENDAR=calwo");
        MboSetRemote calendars = MXServer.getMXServer().getMboSet("CALENDAR", MXServer.getMXServer().getUserInfo("tester"));
        calendars.setWhere("calnum = 'CALWO'");
        try
        {
            // The work order added above names this calendar, so delete must throw; reaching fail
            // reports the console output to help find why it did not.
            calendars.getMbo(0).delete();
            fail(bytes.toString());
        }
        catch (MXException e)
        {
            assertEquals("cannotdeletecalendar", e.getErrorKey());
            // The first parameter names the table whose record holds the reference.
            assertEquals("workorder", e.getParameters()[0]);
        }
    }

    /** a calendar number is held by each organization once, each calendar kept while its own organization's records name it */
    @Test
    public void aCalendarOfEachOrganizationIsKeptByItsOwn() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        c.run("add CALENDAR CALNUM=calorg ORGID=eaglena");
        c.run("add CALENDAR CALNUM=calorg ORGID=eagleuk");
        // This repeats eaglena's number; the count of 2 checked below shows only one calendar of
        // that number is kept for that organization.
        c.run("add CALENDAR CALNUM=calorg ORGID=eaglena");
        c.run("add WORKORDER SITEID=bedford ORGID=eaglena CALENDAR=calorg");
        MboSetRemote calendars = MXServer.getMXServer().getMboSet("CALENDAR", MXServer.getMXServer().getUserInfo("tester"));
        // Ordering by orgid puts EAGLENA at index 0 and EAGLEUK at index 1, so the first delete is
        // the one the work order blocks.
        calendars.setWhere("calnum = 'CALORG' order by orgid");
        assertEquals(2, calendars.count());
        // The stream is cleared so only the two delete results are compared.
        bytes.reset();
        c.run("delete CALENDAR " + calendars.getMbo(0).getUniqueIDValue());
        c.run("delete CALENDAR " + calendars.getMbo(1).getUniqueIDValue());
        // The expected text is the refusal for EAGLENA, with the table in brackets, followed by
        // the deletion of EAGLEUK by its id.
        assertEquals("error calendar#cannotdeletecalendar [workorder]\ndeleted CALENDAR " + calendars.getMbo(1).getUniqueIDValue() + "\n", bytes.toString());
        // The reset runs the query again, so the count reflects the database after the deletion
        // and not the fetched rows.
        calendars.reset();
        assertEquals(1, calendars.count());
        assertEquals("EAGLENA", calendars.getMbo(0).getString("ORGID"));
    }

    /** a calendar deleted takes its work periods, so one of its number added again has none; one an asset names is kept with its own */
    @Test
    public void aDeletedCalendarTakesItsWorkPeriods() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        // calwp1 gets two 8-hour periods and calwp2 one 4-hour period, and the asset names calwp2,
        // so calwp2 and its period must survive.
        for (String cmd : new String[] {"add CALENDAR CALNUM=calwp1 ORGID=eagle", "add CALENDAR CALNUM=calwp2 ORGID=eagle",
                "add WORKPERIOD CALNUM=calwp1 ORGID=eagle SHIFTNUM=DAY WORKDATE=2039-03-04 STARTTIME=08:00:00 WORKHOURS=8",
                "add WORKPERIOD CALNUM=calwp1 ORGID=eagle SHIFTNUM=DAY WORKDATE=2039-03-05 STARTTIME=08:00:00 WORKHOURS=8",
                "add WORKPERIOD CALNUM=calwp2 ORGID=eagle SHIFTNUM=DAY WORKDATE=2039-03-04 STARTTIME=08:00:00 WORKHOURS=4",
                "add ASSET ASSETNUM=calwpa ORGID=eagle CALNUM=calwp2"})
            c.run(cmd);
        MboSetRemote calendars = MXServer.getMXServer().getMboSet("CALENDAR", MXServer.getMXServer().getUserInfo("tester"));
        // In calnum order, index 0 is CALWP1 and index 1 is CALWP2.
        calendars.setWhere("calnum like 'CALWP%' order by calnum");
        bytes.reset();
        c.run("delete CALENDAR " + calendars.getMbo(0).getUniqueIDValue());
        c.run("delete CALENDAR " + calendars.getMbo(1).getUniqueIDValue());
        // calwp1 is added again after its deletion; if its old periods were left behind they would
        // show up in the listing under it.
        c.run("add CALENDAR CALNUM=calwp1 ORGID=eagle");
        c.run("list WORKPERIOD calnum like 'CALWP%'");
        // The two replaceAll calls drop the new calendar's id and cut each listed period down to
        // its calnum and hours. So the single line CALWP2 4.00 shows that calwp1's two periods
        // went with it and that calwp2 kept its own.
        assertEquals("deleted CALENDAR " + calendars.getMbo(0).getUniqueIDValue() + "\nerror calendar#cannotdeletecalendar [asset]\nadded CALENDAR\n"
            + "CALWP2 4.00\n", bytes.toString().replaceAll("(added CALENDAR) \\S+", "$1").replaceAll("\\S+  CALNUM=(\\S+) .* WORKHOURS=(\\S+)", "$1 $2"));
    }
}
