// Stand-in for the host's diagram and Gantt renderer library (IlvResource): written from the callers in the program.
package ilog.views.gantt;

public interface IlvResource extends ilog.views.gantt.IlvHierarchyNode
{

    default java.lang.String getID()
    {
        return null;
    }

    default java.lang.String getName()
    {
        return null;
    }
}
