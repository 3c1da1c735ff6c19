// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMLink): written from the callers in the part folders.
package ilog.views.sdm.model;

public class IlvDefaultSDMLink
{

    public ilog.views.sdm.model.IlvSDMNode getFrom()
    {
        return null;
    }

    public java.lang.Object getProperty(java.lang.String p0)
    {
        return null;
    }

    public java.lang.String getTag()
    {
        return null;
    }

    public ilog.views.sdm.model.IlvSDMNode getTo()
    {
        return null;
    }

    public void setFrom(ilog.views.sdm.model.IlvSDMNode p0)
    {
    }

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
    }

    public void setProperty(java.lang.String p0, float p1)
    {
    }

    public void setProperty(java.lang.String p0, ilog.views.graphic.IlvIcon p1)
    {
    }

    public void setTo(ilog.views.sdm.model.IlvSDMNode p0)
    {
    }
}
