// Stand-in for the host's host framework (CalendarSet): written from the callers in the program.
package psdi.app.calendar;

public class CalendarSet extends psdi.mbo.MboSet implements psdi.app.calendar.CalendarSetRemote
{
    public static final boolean HOLIDAY = false;
    public static final boolean OTHER = false;
    public static final boolean PERSONAL = false;
    public static final boolean SICK = false;
    public static final boolean VACATION = false;

    public CalendarSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
