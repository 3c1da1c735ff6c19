// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMLink): a link of a diagram model between
// two nodes, with its tag, id and properties.
package ilog.views.sdm.model;

public class IlvDefaultSDMLink implements java.io.Serializable
{
    final java.lang.String tag;
    java.lang.String id;
    final java.util.Map<java.lang.String, java.lang.String> properties = new java.util.LinkedHashMap<>();
    IlvSDMNode from;
    IlvSDMNode to;

    public IlvDefaultSDMLink(java.lang.String tag)
    {
        this.tag = tag;
    }

    public java.lang.String getID()
    {
        return id;
    }

    public ilog.views.sdm.model.IlvSDMNode getFrom()
    {
        return from;
    }

    public java.lang.Object getProperty(java.lang.String p0)
    {
        return properties.get(p0);
    }

    public java.lang.String getTag()
    {
        return tag;
    }

    public ilog.views.sdm.model.IlvSDMNode getTo()
    {
        return to;
    }

    public void setFrom(ilog.views.sdm.model.IlvSDMNode p0)
    {
        from = p0;
    }

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
        properties.put(p0, p1);
    }

    public void setProperty(java.lang.String p0, float p1)
    {
        properties.put(p0, java.lang.Float.toString(p1));
    }

    public void setProperty(java.lang.String p0, ilog.views.graphic.IlvIcon p1)
    {
    }

    public void setTo(ilog.views.sdm.model.IlvSDMNode p0)
    {
        to = p0;
    }
}
