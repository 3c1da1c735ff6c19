// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultSDMNode): a node of a diagram model, its
// tag, id and properties.
package ilog.views.sdm.model;

public class IlvDefaultSDMNode implements ilog.views.sdm.model.IlvSDMNode, java.io.Serializable
{
    final java.lang.String tag;
    java.lang.String id;
    final java.util.Map<java.lang.String, java.lang.String> properties = new java.util.LinkedHashMap<>();

    public IlvDefaultSDMNode(java.lang.String tag)
    {
        this.tag = tag;
    }

    public java.lang.String getID()
    {
        return id;
    }

    public java.lang.String getProperty(java.lang.String p0)
    {
        return properties.get(p0);
    }

    public java.lang.String getTag()
    {
        return tag;
    }

    public void setProperty(java.lang.String p0, java.lang.String p1)
    {
        properties.put(p0, p1);
    }

    public void setProperty(java.lang.String p0, java.lang.Integer p1)
    {
        properties.put(p0, p1 == null ? null : p1.toString());
    }

    public void setProperty(java.lang.String p0, float p1)
    {
        properties.put(p0, java.lang.Float.toString(p1));
    }
}
