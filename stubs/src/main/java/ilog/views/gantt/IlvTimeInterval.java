// Stand-in for the host's diagram and Gantt renderer library (IlvTimeInterval): a time from its start to its end.
package ilog.views.gantt;

public class IlvTimeInterval implements java.io.Serializable
{
    private final java.util.Date start;
    private final java.util.Date end;

    public IlvTimeInterval(java.util.Date start, java.util.Date end)
    {
        this.start = start;
        this.end = end;
    }

    public ilog.views.gantt.IlvDuration getDuration()
    {
        return new IlvDuration(end.getTime() - start.getTime());
    }

    public java.util.Date getEnd()
    {
        return end;
    }

    public java.util.Date getStart()
    {
        return start;
    }

    public boolean overlaps(ilog.views.gantt.IlvTimeInterval other)
    {
        return start.before(other.end) && other.start.before(end) || start.equals(other.start);
    }

    /** the same start and end */
    public boolean equals(Object other)
    {
        return other instanceof IlvTimeInterval && start.equals(((IlvTimeInterval) other).start) && end.equals(((IlvTimeInterval) other).end);
    }

    public int hashCode()
    {
        return start.hashCode() * 31 + end.hashCode();
    }
}
