// Stand-in for the host's diagram and Gantt renderer library (IlvTimeUtil): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvTimeUtil
{

    public static java.util.Date add(java.util.Date p0, ilog.views.gantt.IlvDuration p1)
    {
        return null;
    }

    public static java.util.Date subtract(java.util.Date p0, ilog.views.gantt.IlvDuration p1)
    {
        return null;
    }
}
