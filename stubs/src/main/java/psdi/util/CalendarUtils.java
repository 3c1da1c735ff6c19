// Stand-in for the host's host framework (CalendarUtils): written from the callers in the program.
package psdi.util;

public class CalendarUtils
{

    public static com.ibm.icu.util.Calendar getICUCalendar(java.util.Locale locale, java.lang.String calendarType) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
