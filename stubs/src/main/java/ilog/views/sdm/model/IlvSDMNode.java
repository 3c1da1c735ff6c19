// Stand-in for the host's diagram and Gantt renderer library (IlvSDMNode): written from the callers in the part folders.
package ilog.views.sdm.model;

public class IlvSDMNode
{

    public java.lang.String getID()
    {
        return null;
    }

    public java.lang.String getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String getTag()
    {
        return null;
    }
}
