/*
 * Sets up one CI with a merged change window from 00:00 to 12:00 on 4 March 2033 and two tasks on
 * it. It then asks a new PMCHGFSCOBJ record for its default month, March's per-day task counts and
 * the tasks that run outside their CI's window. getMonthsAvailableHours gives one row per day of
 * the month it is handed, while findCICWSchedConflictsByTime reads the span set in timewinstart
 * and timewinend.
 */
package com.ibm.ism.pmchg.app.fsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgFSCObjRemote;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.security.UserInfo;
import psdi.server.Console;
import psdi.server.MXServer;

/** The forward schedule of changes: a month's implementation tasks by day, and those outside their CIs' change windows. */
public class PmChgForwardScheduleTest
{
    @Test
    public void aMonthShowsEachDaysTasksAndTheTasksOutsideTheirChangeWindows() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        Console c = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=fsc.x PMCHGCWNUM=fsccw PMCHGCWORG=eagle");
        c.run("add PMCHGCCW CALNUM=fsccw ORGID=eagle \"STARTTIME=2033-03-04 00:00\" \"ENDTIME=2033-03-04 12:00\"");
        c.run("add WOCHANGE WONUM=fscchg SITEID=north");
        // Inside the window but already flagged with conflicts.
        c.run("add WOACTIVITY WONUM=fsct1 PARENT=fscchg SITEID=north ORGID=eagle PMCHGHASCONFLICTS=1 \"SCHEDSTART=2033-03-04 08:00\" \"SCHEDFINISH=2033-03-04 10:00\"");
        // Starts inside the window but runs to 02:00 on 5 March, past the window's 12:00 end.
        c.run("add WOACTIVITY WONUM=fsct2 PARENT=fscchg SITEID=north ORGID=eagle \"SCHEDSTART=2033-03-04 11:00\" \"SCHEDFINISH=2033-03-05 02:00\"");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsct1 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsc.x");
        c.run("add MULTIASSETLOCCI RECORDKEY=fsct2 RECORDCLASS=ACTIVITY WORKSITEID=north CINUM=fsc.x");

        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote schedules = MXServer.getMXServer().getMboSet("PMCHGFSCOBJ", user);
        PmChgFSCObjRemote schedule = (PmChgFSCObjRemote) schedules.add();
        Calendar month = Calendar.getInstance();
        // A new schedule starts on the first of a month and ends exactly one month later.
        month.setTime(schedule.getDate("timewinstart"));
        assertEquals(1, month.get(Calendar.DATE));
        month.add(Calendar.MONTH, 1);
        assertEquals(month.getTime(), schedule.getDate("timewinend"));

        GregorianCalendar march = new GregorianCalendar(2033, Calendar.MARCH, 1);
        // One row per day of March: [0] is that day's task count as text, and [1] is a conflict
        // tag or null.
        String[][] days = schedule.getMonthsAvailableHours(march);
        assertEquals(31, days.length);
        // Index 3 is 4 March with both tasks; index 4 is 5 March, where only fsct2 still runs,
        // with no tag.
        assertEquals("2", days[3][0]);
        assertEquals("1", days[4][0]);
        assertNull(days[4][1]);
        // The 4 March tag carries the count 1, for the one flagged task.
        assertEquals(schedule.getMessage("pmchg", "schedconflicttag", "1"), days[3][1]);

        // Sets the span to the whole of March before the search.
        schedule.setValue("timewinstart", march.getTime());
        march.add(Calendar.MONTH, 1);
        schedule.setValue("timewinend", march.getTime());
        // Only fsct2 passes the window's end; the entry reads CI/task/site.
        assertEquals("[FSC.X/FSCT2/NORTH]", schedule.findCICWSchedConflictsByTime(false, false).toString());
    }
}
