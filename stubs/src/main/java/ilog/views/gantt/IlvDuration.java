// Stand-in for the host's diagram and Gantt renderer library (IlvDuration): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvDuration
{

    public int compareTo(ilog.views.gantt.IlvDuration p0)
    {
        return 0;
    }

    public long getMillis()
    {
        return 0;
    }
    public static final java.lang.Object ONE_DAY = null;
    public static final java.lang.Object ONE_HOUR = null;

    public IlvDuration(long p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public ilog.views.gantt.IlvDuration multiply(double p0)
    {
        return null;
    }
}
