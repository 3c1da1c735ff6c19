/*
 * Runs the schedule program's main with standard output redirected to a buffer, and always
 * restores the previous stream in a finally block. It then parses each printed pair of start and
 * end lines and checks every window. Each window must start on a Saturday in the first seven days
 * of its month at 21:00 and last exactly nine hours. The program must print 11 or 12 such windows.
 */
package com.ibm.ism.pmchg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The schedule program: its main prints the windows of its monthly pattern for the coming year. */
public class PmChgChangeWindowScheduleUtilTest
{
    @Test
    public void mainPrintsTheFirstSaturdayEveningOfEachMonth() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush is on, so everything main prints reaches the buffer before it is read.
        System.setOut(new PrintStream(bytes, true));
        try
        {
            PmChgChangeWindowScheduleUtil.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        // The pattern matches the default Date.toString output, and Locale.US makes the day and
        // month names parse whatever the machine's locale.
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        // Carriage returns are removed first, so the "\n" in the pattern also matches output
        // written with Windows line endings.
        Matcher m = Pattern.compile("Start = (.*)\\nEnd   = (.*)\\n").matcher(bytes.toString().replace("\r", ""));
        int windows = 0;
        while (m.find())
        {
            Calendar start = Calendar.getInstance();
            start.setTime(f.parse(m.group(1)));
            Date end = f.parse(m.group(2));
            assertEquals(Calendar.SATURDAY, start.get(Calendar.DAY_OF_WEEK));
            // A Saturday on day 7 or earlier is the month's first Saturday.
            assertTrue(start.get(Calendar.DAY_OF_MONTH) <= 7);
            assertEquals(21, start.get(Calendar.HOUR_OF_DAY));
            // The gap is 9 × 3,600,000 ms = 32,400,000 ms, so a window starting at 21:00 ends at
            // 06:00 the next morning.
            assertEquals(9 * 3600000L, end.getTime() - start.getTimeInMillis());
            windows++;
        }
        // The window count goes into the message, and the range allows for 11 or 12 windows in the
        // coming year depending on the day the test runs.
        assertTrue("windows: " + windows, windows >= 11 && windows <= 12);
    }
}
