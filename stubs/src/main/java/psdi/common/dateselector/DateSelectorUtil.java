// Stand-in for the host's host framework (DateSelectorUtil): written from the callers in the part folders.
package psdi.common.dateselector;

public class DateSelectorUtil
{

    public static com.ibm.icu.util.Calendar getCalAfterSetPattern(java.util.Locale p0, java.util.TimeZone p1, java.util.Date p2, java.lang.String[] p3, int p4, java.lang.String p5) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String[] getIndividualString(java.lang.String p0) throws psdi.util.MXException
    {
        return null;
    }

    public static com.ibm.icu.util.Calendar getNextCalendar(com.ibm.icu.util.Calendar p0, java.lang.String[] p1, int p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static java.util.Date convertDateToClientDate(java.util.Date p0, java.util.Locale p1, java.util.TimeZone p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
