// Stand-in for the host framework's DateSelectorUtil: reads a date selector's pattern and steps a calendar
// through its occurrences. A pattern is ten comma separated fields: the repeat count with its unit (d day,
// w week, M month, y year), second, minute, hour, day of the month, month (0 to 11), an unused field, day of
// the week (1 Sunday to 7), first (0) or last (1) such weekday, and an unused field; "*" leaves a field unset.
package psdi.common.dateselector;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DateSelectorUtil
{
    public static String[] getIndividualString(String pattern) throws MXException
    {
        if (pattern == null)
            throw new MXApplicationException("dateselector", "invalidpattern");
        String[] fields = pattern.split(",", -1);
        for (int i = 0; i < fields.length; i++)
            fields[i] = fields[i].trim();
        if (fields.length < 10)
            throw new MXApplicationException("dateselector", "invalidpattern", new Object[] {pattern});
        return fields;
    }

    /** a calendar on the start date with the pattern's time and day put in: the first occurrence may lie before the start */
    public static Calendar getCalAfterSetPattern(Locale locale, TimeZone tz, Date start, String[] fields, int repeat, String unit) throws MXException
    {
        Calendar c = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone(tz.getID()), ULocale.forLocale(locale));
        c.setTime(start);
        setPattern(c, fields, unit);
        return c;
    }

    /** the occurrence that follows: repeat units on, with the pattern's time and day put in again */
    public static Calendar getNextCalendar(Calendar cal, String[] fields, int repeat, String unit) throws MXException
    {
        Calendar c = cal.clone();
        switch (unit)
        {
            case "d":
                c.add(Calendar.DATE, repeat);
                break;
            case "w":
                c.add(Calendar.WEEK_OF_YEAR, repeat);
                break;
            case "M":
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, repeat);
                break;
            case "y":
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.YEAR, repeat);
                break;
            default:
                throw new MXApplicationException("dateselector", "invalidpattern", new Object[] {unit});
        }
        setPattern(c, fields, unit);
        return c;
    }

    private static void setPattern(Calendar c, String[] f, String unit) throws MXException
    {
        if (!f[3].equals("*"))
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(f[3]));
        if (!f[2].equals("*"))
            c.set(Calendar.MINUTE, Integer.parseInt(f[2]));
        if (!f[1].equals("*"))
            c.set(Calendar.SECOND, Integer.parseInt(f[1]));
        c.set(Calendar.MILLISECOND, 0);
        boolean firstLast = !f[8].equals("*");
        switch (unit)
        {
            case "w":
                c.set(Calendar.DAY_OF_WEEK, Integer.parseInt(f[7]));
                break;
            case "M":
                if (firstLast)
                    weekdayInMonth(c, f);
                else
                    c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(f[4]), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                break;
            case "y":
                if (firstLast)
                {
                    c.set(Calendar.MONTH, f[8].equals("1") ? Calendar.DECEMBER : Calendar.JANUARY);
                    weekdayInMonth(c, f);
                }
                else
                {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.set(Calendar.MONTH, Integer.parseInt(f[5]));
                    c.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(f[4]), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                break;
            default:
                break;
        }
        c.getTime();
    }

    /** the first (0) or last (1) of the pattern's weekday in the calendar's month */
    private static void weekdayInMonth(Calendar c, String[] f)
    {
        int dow = Integer.parseInt(f[7]);
        boolean last = f[8].equals("1");
        c.set(Calendar.DAY_OF_MONTH, last ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : 1);
        while (c.get(Calendar.DAY_OF_WEEK) != dow)
            c.add(Calendar.DATE, last ? -1 : 1);
    }

    /** the date as a clock in the client's time zone reads the server's clock time */
    public static Date convertDateToClientDate(Date date, Locale locale, TimeZone tz)
    {
        if (date == null)
            return null;
        long shift = tz.getOffset(date.getTime()) - TimeZone.getDefault().getOffset(date.getTime());
        return new Date(date.getTime() + shift);
    }
}
