/*
 * Tests a billing schedule's date rules against its agreement. The day helper builds noon dates
 * relative to today, and refused asserts that setting a value throws an MXException with the
 * expected key. The single test gives the agreement a start and an end date, then tries first bill
 * dates and terms on one schedule. Last, it tries end dates on the agreement that would fall
 * before its start or its schedule's final bill.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/** A billing schedule's dates: the first bill date and the term give the next and the final bill date, within the agreement's dates and on a day every month has; the agreement's end stays after its start and its schedules' bills. */
public class PlusPBillScheduleTest
{
    /**
     * Moves the current date by the given months, then sets the day and noon with zero minutes,
     * seconds and milliseconds, so two calls made on the same day compare equal; day(1, 15) is the
     * 15th of next month at noon.
     */
    private static Date day(int months, int dayOfMonth)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static void refused(MboRemote schedule, String attribute, Object value, String key) throws Exception
    {
        try
        {
            // Dates and integers need different setValue overloads, so the value is dispatched by
            // its type; any other type fails the Integer cast.
            if (value instanceof Date)
                schedule.setValue(attribute, (Date) value);
            else
                schedule.setValue(attribute, (Integer) value);
            fail(attribute + " " + value);
        }
        catch (MXException e)
        {
            assertEquals(key, e.getErrorKey());
        }
    }

    @Test
    public void theFirstBillDateAndTermGiveTheScheduleItsBillDates() throws Exception
    {
        MboSetRemote agreements = MXServer.getMXServer().getMboSet("PLUSPAGREEMENT", MXServer.getMXServer().getUserInfo("tester"));
        MboRemote agreement = agreements.add();
        agreement.setValue("agreement", "AGRDATES");
        agreement.setValue("orgid", "EAGLE");
        agreement.setValue("customer", "C1");
        agreement.setValue("startdate", day(-1, 1), 11L);
        agreement.setValue("enddate", day(12, 1), 11L);
        MboRemote schedule = agreement.getMboSet("PLUSPBILLSCHEDULE").add();
        schedule.setValue("schedule", "QUARTER");

        // A 30th is refused as invalidbilldate, not being a day every month has; a date two months
        // back falls before the start one month back and is refused too.
        refused(schedule, "firstbilldate", day(1, 30), "invalidbilldate");
        refused(schedule, "firstbilldate", day(-2, 10), "firstbillbeforestartldate");
        schedule.setValue("firstbilldate", day(1, 15));
        schedule.setValue("term", 6);
        // With the first bill on the 15th of next month and a term of 6, the next bill is that
        // first date and the final bill is day(6, 15).
        assertEquals(day(1, 15), schedule.getDate("nextbilldate"));
        assertEquals(day(6, 15), schedule.getDate("finalbilldate"));
        // A term of 24 would carry the final bill past the agreement's end, 12 months out.
        refused(schedule, "term", 24, "invalidtermfinalbilldate");

        // the agreement's own dates hold its schedules' dates
        refused(agreement, "enddate", day(-2, 1), "enddatemustbegreaterthanstartdate");
        // An end three months out would fall before the final bill six months out, so it is
        // refused.
        refused(agreement, "enddate", day(3, 1), "endbilldateafteragmtenddate");
    }
}
