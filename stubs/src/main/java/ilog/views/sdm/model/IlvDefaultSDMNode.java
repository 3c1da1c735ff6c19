// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMNode): written from the callers in the part folders.
package ilog.views.sdm.model;

public class IlvDefaultSDMNode implements ilog.views.sdm.model.IlvSDMNode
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

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
    }

    public void setProperty(java.lang.String p0, java.lang.Integer p1)
    {
    }

    public void setProperty(java.lang.String p0, float p1)
    {
    }
}
