// Stand-in for the diagram and Gantt renderer library's general activity (IlvGeneralActivity): a bar of a Gantt
// model with its id, name, start and end and its named properties, written from the callers in the program.
package ilog.views.gantt.model.general;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IlvGeneralActivity implements ilog.views.gantt.IlvActivity, java.io.Serializable
{
    private String id;
    private String name;
    private Date start;
    private Date end;
    private final Map<String, Object> properties = new HashMap<>();

    protected IlvGeneralActivity()
    {
    }

    public IlvGeneralActivity(String id, String name, Date start, Date end) throws java.rmi.RemoteException
    {
        this.id = id;
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public Date getEndTime()
    {
        return end;
    }

    public String getID()
    {
        return id;
    }

    public Object getProperty(String key)
    {
        return properties.get(key);
    }

    public Date getStartTime()
    {
        return start;
    }

    public void setAutoCalcTimeIntervalFromChildren(boolean autoCalc) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setName(String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.name = name;
    }

    public void setProperty(String key, Date value)
    {
        properties.put(key, value);
    }

    public void setProperty(String key, int value)
    {
        properties.put(key, value);
    }

    public void setProperty(String key, java.io.Serializable value)
    {
        properties.put(key, value);
    }

    public void setProperty(String key, String value)
    {
        properties.put(key, value);
    }

    public String getName()
    {
        return name;
    }

    public ilog.views.gantt.IlvTimeInterval getTimeInterval()
    {
        return new ilog.views.gantt.IlvTimeInterval(getStartTime(), getEndTime());
    }

    /**
     * Only stores the new start and end. The library's activity also sends a time interval event
     * to the Gantt model it belongs to, which this stub does not do.
     */
    public void setTimeInterval(ilog.views.gantt.IlvTimeInterval interval)
    {
        start = interval.getStart();
        end = interval.getEnd();
    }

    public java.util.Collection<String> getPropertyNames()
    {
        return properties.keySet();
    }
}
