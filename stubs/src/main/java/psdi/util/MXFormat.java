// Stand-in for the host's host framework (MXFormat): written from the callers in the program.
package psdi.util;

public class MXFormat
{

    /** a date and time as a record's DATETIME value reads it (yyyy-MM-dd HH:mm:ss); no date is "" */
    public static java.lang.String dateTimeToString(java.util.Date date) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return dateTimeToString(date, null, null);
    }

    public static java.lang.String dateTimeToString(java.util.Date date, java.util.Locale locale, java.util.TimeZone timeZone) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (date == null)
            return "";
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        if (timeZone != null)
            f.setTimeZone(timeZone);
        return f.format(date);
    }

    /** hours as a duration is written, H:MM, to the minute (as a DURATION value is typed, MboValue) */
    public static java.lang.String doubleToDuration(double hours, java.util.Locale locale) throws psdi.util.MXException, java.rmi.RemoteException
    {
        long minutes = Math.round(hours * 60);
        return minutes / 60 + ":" + String.format("%02d", minutes % 60);
    }

    /** a number with as many decimals as asked, rounded half up */
    public static java.lang.String doubleToString(double value, int scale) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new java.math.BigDecimal(Double.toString(value)).setScale(scale, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** the date at midnight of its day */
    public static java.util.Date getDateOnly(java.util.Date date)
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

    /** a no as a screen shows it and a record's YORN value takes it */
    public static java.lang.String getDisplayNoValue(java.util.Locale locale) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "N";
    }

    /** a yes as a screen shows it and a record's YORN value takes it */
    public static java.lang.String getDisplayYesValue(java.util.Locale locale) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return "Y";
    }

    /** a no as the database keeps it (YORN columns hold 1 and 0) */
    public static java.lang.String getStoreNoValue()
    {
        return "0";
    }

    /** a yes as the database keeps it */
    public static java.lang.String getStoreYesValue()
    {
        return "1";
    }

    /** the number a string writes; a blank string is 0 */
    public static double stringToDouble(java.lang.String text) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim().replace(",", ""));
    }
}
