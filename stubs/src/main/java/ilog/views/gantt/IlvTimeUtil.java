// Stand-in for the diagram and Gantt renderer library (IlvTimeUtil): dates moved by a duration.
package ilog.views.gantt;

public class IlvTimeUtil
{

    public static java.util.Date add(java.util.Date date, ilog.views.gantt.IlvDuration duration)
    {
        return new java.util.Date(date.getTime() + duration.getMillis());
    }

    public static java.util.Date subtract(java.util.Date date, ilog.views.gantt.IlvDuration duration)
    {
        return new java.util.Date(date.getTime() - duration.getMillis());
    }
}
