// Stand-in for the host's diagram and Gantt renderer library (IlvDurationFormat): a duration as its days, hours and
// minutes (those not nought; "0 min" for none), a minus before a negative one.
package ilog.views.gantt.text;

public class IlvDurationFormat
{

    public java.lang.String format(ilog.views.gantt.IlvDuration duration)
    {
        long minutes = Math.abs(duration.getMillis()) / 60000;
        StringBuilder text = new StringBuilder(duration.getMillis() < 0 ? "-" : "");
        if (minutes >= 1440)
            text.append(minutes / 1440).append(" d ");
        if (minutes % 1440 >= 60)
            text.append(minutes % 1440 / 60).append(" h ");
        if (minutes % 60 > 0 || minutes == 0)
            text.append(minutes % 60).append(" min");
        return text.toString().trim();
    }
    public static final java.lang.Object TIME_UNIT_MEDIUM = "TIME_UNIT_MEDIUM";

    public IlvDurationFormat(java.util.Locale locale, java.lang.Object timeUnit)
    {
    }
}
