// Stand-in for the host framework's DateSelector: the record of the date selector dialog. Its fields say how
// often something recurs (REPEAT: perday, perweek, permonth or peryear, with DAY, WEEK, MONTH or YEAR
// the count) and when; createPattern() writes them as the pattern that DateSelectorUtil reads.
package psdi.common.dateselector.virtual;

import java.rmi.RemoteException;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DateSelector extends Mbo
{
    public DateSelector(MboSet ms)
    {
        super(ms);
    }

    public String createPattern() throws MXException, RemoteException
    {
        String repeat = getString("repeat");
        switch (repeat)
        {
            case "perday":
                return getInt("day") + "d," + time("daytime") + ",*,*,*,*,*,*";
            case "perweek":
                return getInt("week") + "w," + time("weektime") + ",*,*,*," + weekday("weekday") + ",*,*";
            case "permonth":
                if (getString("radiomonth").equals("onfirstlast"))
                    return getInt("month") + "M," + time("monthweektime") + ",*,*,*," + weekday("monthweekday") + "," + firstLast("monthfirst") + ",*";
                return getInt("month") + "M," + time("monthdaytime") + "," + getInt("monthday") + ",*,*,*,*,*";
            case "peryear":
                if (getString("radioyear").equals("onfirstlast"))
                    return getInt("year") + "y," + time("yearweektime") + ",*,*,*," + weekday("yearweekday") + "," + firstLast("yearfirst") + ",*";
                int month = Arrays.asList(new DateFormatSymbols(getClientLocale()).getMonths()).indexOf(getString("yearmonth"));
                return getInt("year") + "y," + time("yearmonthtime") + "," + getInt("yearmonthday") + "," + month + ",*,*,*,*";
            default:
                throw new MXApplicationException("dateselector", "invalidrepeat", new Object[] {repeat});
        }
    }

    /** second, minute and hour of a time attribute, on the client's clock */
    private String time(String attribute) throws MXException, RemoteException
    {
        Date d = getDate(attribute);
        if (d == null)
            return "*,*,*";
        Calendar c = Calendar.getInstance(getClientTimeZone(), getClientLocale());
        c.setTime(d);
        return c.get(Calendar.SECOND) + "," + c.get(Calendar.MINUTE) + "," + c.get(Calendar.HOUR_OF_DAY);
    }

    /** the Calendar day of the week of a weekday name in the client's language */
    private int weekday(String attribute) throws MXException, RemoteException
    {
        int day = Arrays.asList(new DateFormatSymbols(getClientLocale()).getWeekdays()).indexOf(getString(attribute));
        if (day < 1)
            throw new MXApplicationException("dateselector", "invalidweekday", new Object[] {getString(attribute)});
        return day;
    }

    /** 0 for the first such weekday, 1 for the last */
    private String firstLast(String attribute) throws MXException, RemoteException
    {
        return "last".equalsIgnoreCase(getTranslator().toInternalString("DATESRFIRST", getString(attribute))) ? "1" : "0";
    }
}
