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

    public java.lang.String getProperty(java.lang.String name)
    {
        return properties.get(name);
    }

    public java.lang.String getTag()
    {
        return tag;
    }

    public void setProperty(java.lang.String name, java.lang.String value)
    {
        properties.put(name, value);
    }

    public void setProperty(java.lang.String name, java.lang.Integer value)
    {
        properties.put(name, value == null ? null : value.toString());
    }

    public void setProperty(java.lang.String name, float value)
    {
        properties.put(name, java.lang.Float.toString(value));
    }
}
