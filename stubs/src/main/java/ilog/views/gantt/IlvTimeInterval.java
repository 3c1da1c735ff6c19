// Stand-in for the host's diagram and Gantt renderer library (IlvTimeInterval): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvTimeInterval
{

    public ilog.views.gantt.IlvDuration getDuration()
    {
        return null;
    }

    public java.util.Date getEnd()
    {
        return null;
    }

    public java.util.Date getStart()
    {
        return null;
    }

    public boolean overlaps(ilog.views.gantt.IlvTimeInterval p0)
    {
        return false;
    }

    public IlvTimeInterval(java.util.Date p0, java.util.Date p1)
    {
    }
}
