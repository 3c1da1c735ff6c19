// Stand-in for the diagram and Gantt renderer library's general resource (IlvGeneralResource): a row of a schedule
// model with its id, name and named properties.
package ilog.views.gantt.model.general;

import java.util.HashMap;
import java.util.Map;

public class IlvGeneralResource implements ilog.views.gantt.IlvResource, java.io.Serializable
{
    private String id;
    private String name;
    private final Map<String, Object> properties = new HashMap<>();

    protected IlvGeneralResource()
    {
    }

    public IlvGeneralResource(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Object getProperty(String key)
    {
        return properties.get(key);
    }

    public java.util.Collection<String> getPropertyNames()
    {
        return properties.keySet();
    }

    public void setProperty(String key, Object value)
    {
        properties.put(key, value);
    }
}
