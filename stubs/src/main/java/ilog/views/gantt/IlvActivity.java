// Stand-in for the host's diagram and Gantt renderer library (IlvActivity): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvActivity
{

    public java.util.Date getEndTime()
    {
        return null;
    }

    public java.lang.String getName()
    {
        return null;
    }

    public java.util.Date getStartTime()
    {
        return null;
    }

    public ilog.views.gantt.IlvTimeInterval getTimeInterval()
    {
        return null;
    }
}
