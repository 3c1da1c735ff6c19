// Stand-in for the host's diagram and Gantt renderer library (IlvActivity): written from the callers in the program.
package ilog.views.gantt;

public interface IlvActivity extends ilog.views.gantt.IlvHierarchyNode
{

    default java.util.Date getEndTime()
    {
        return null;
    }

    java.lang.String getID();

    default java.lang.String getName()
    {
        return null;
    }

    default java.util.Date getStartTime()
    {
        return null;
    }

    default ilog.views.gantt.IlvTimeInterval getTimeInterval()
    {
        return null;
    }
}
