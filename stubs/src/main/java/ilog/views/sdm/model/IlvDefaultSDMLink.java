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

    public java.lang.Object getProperty(java.lang.String name)
    {
        return properties.get(name);
    }

    public java.lang.String getTag()
    {
        return tag;
    }

    public ilog.views.sdm.model.IlvSDMNode getTo()
    {
        return to;
    }

    public void setFrom(ilog.views.sdm.model.IlvSDMNode node)
    {
        from = node;
    }

    public void setProperty(java.lang.String name, java.lang.String value)
    {
        properties.put(name, value);
    }

    public void setProperty(java.lang.String name, float value)
    {
        properties.put(name, java.lang.Float.toString(value));
    }

    /**
     * Ignores the icon and stores nothing, unlike the library's link, which keeps the value it is
     * given as a property.
     */
    public void setProperty(java.lang.String name, ilog.views.graphic.IlvIcon icon)
    {
    }

    public void setTo(ilog.views.sdm.model.IlvSDMNode node)
    {
        to = node;
    }
}
