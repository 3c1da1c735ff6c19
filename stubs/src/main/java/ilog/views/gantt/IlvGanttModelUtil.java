// Stand-in for the host's diagram and Gantt renderer library (IlvGanttModelUtil): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvGanttModelUtil
{

    public static java.util.Iterator<ilog.views.gantt.IlvActivity> activityPreorderIterator(java.lang.Object p0)
    {
        return null;
    }

    public static int getDepth(ilog.views.gantt.IlvGanttModel p0, java.lang.Object p1)
    {
        return 0;
    }

    public static boolean hasChildren(ilog.views.gantt.IlvGanttModel p0, ilog.views.gantt.IlvActivity p1)
    {
        return false;
    }

    public static java.util.Iterator<ilog.views.gantt.IlvResource> resourcePreorderIterator(ilog.views.gantt.IlvGanttModel p0)
    {
        return null;
    }
}
