// Stand-in for the host's diagram and Gantt renderer library (IlvSDMNode): written from the callers in the program.
package ilog.views.sdm.model;

public interface IlvSDMNode
{

    default java.lang.String getID()
    {
        return null;
    }

    default java.lang.String getProperty(java.lang.String name)
    {
        return null;
    }

    default java.lang.String getTag()
    {
        return null;
    }
}
