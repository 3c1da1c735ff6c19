// Stand-in for the host's host framework (DateUtility): written from the callers in the program. Dates are
// shifted by days and minutes, times of day compared and subtracted in minutes, a duration's unit (MINUTES, HOURS,
// DAYS) turned into minutes.
package psdi.app.common;

public class DateUtility
{

    public static java.util.Date addDays(java.util.Date date, int days) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return date == null ? null : new java.util.Date(date.getTime() + days * 86400000L);
    }

    public static java.util.Date addMinutes(java.util.Date date, int minutes) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return date == null ? null : new java.util.Date(date.getTime() + minutes * 60000L);
    }

    public static java.util.Date combineDate(java.util.Date date, java.util.Date time) throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.Calendar d = java.util.Calendar.getInstance(), t = java.util.Calendar.getInstance();
        d.setTime(date);
        t.setTime(time);
        d.set(java.util.Calendar.HOUR_OF_DAY, t.get(java.util.Calendar.HOUR_OF_DAY));
        d.set(java.util.Calendar.MINUTE, t.get(java.util.Calendar.MINUTE));
        d.set(java.util.Calendar.SECOND, t.get(java.util.Calendar.SECOND));
        d.set(java.util.Calendar.MILLISECOND, 0);
        return d.getTime();
    }

    public static int compareTime(java.util.Date time, java.util.Date otherTime) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return Integer.compare(minuteOfDay(time), minuteOfDay(otherTime));
    }

    public static int convertToMinutes(double value, java.lang.String unit) throws psdi.util.MXException, java.rmi.RemoteException
    {
        String uom = unit == null ? "" : unit.toUpperCase();
        double factor = uom.startsWith("DAY") ? 1440 : uom.startsWith("HOUR") ? 60 : 1;
        return (int) Math.round(value * factor);
    }

    public static java.util.Date getDate(java.util.Date date) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (date == null)
            return null;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static int timeDiff(java.util.Date time, java.util.Date otherTime) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return minuteOfDay(time) - minuteOfDay(otherTime);
    }

    /** the minutes since midnight of a date's time of day */
    private static int minuteOfDay(java.util.Date d)
    {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(d);
        return c.get(java.util.Calendar.HOUR_OF_DAY) * 60 + c.get(java.util.Calendar.MINUTE);
    }
}
