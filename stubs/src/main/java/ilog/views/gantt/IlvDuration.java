// Stand-in for the diagram and Gantt renderer library (IlvDuration): a length of time in milliseconds.
package ilog.views.gantt;

public class IlvDuration implements java.io.Serializable
{
    public static final IlvDuration ONE_DAY = new IlvDuration(24L * 60 * 60 * 1000);
    public static final IlvDuration ONE_HOUR = new IlvDuration(60L * 60 * 1000);

    private final long millis;

    public IlvDuration(long millis)
    {
        this.millis = millis;
    }

    public int compareTo(ilog.views.gantt.IlvDuration other)
    {
        return Long.compare(millis, other.millis);
    }

    public long getMillis()
    {
        return millis;
    }

    public ilog.views.gantt.IlvDuration multiply(double factor)
    {
        return new IlvDuration(Math.round(millis * factor));
    }
}
