// Stand-in for the scheduling add-on's time window set (its resource availability view): a node of the
// availability tree that the constraint plug-ins build, with its properties, its child sets and, for a fixed
// set, its own windows. The add-on's renderer, which draws the tree, is not here.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimeWindowSet
{
    private final String id;
    private final String name;
    private final String label;
    private final boolean unavailable;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<TimeWindowSet> children = new ArrayList<>();
    protected final List<TimeWindow> timeWindows = new ArrayList<>();
    private String iconImageString;
    private boolean zeroDurationTWsAllowed;

    /** unavailable: its windows are times the resource can not be used */
    public TimeWindowSet(String id, String name, String label, boolean unavailable)
    {
        this.id = id;
        this.name = name;
        this.label = label;
        this.unavailable = unavailable;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public boolean isUnavailable()
    {
        return unavailable;
    }

    public Object getProperty(String key)
    {
        return properties.get(key);
    }

    public List<TimeWindowSet> getChildren()
    {
        return children;
    }

    public List<TimeWindow> getTimeWindows()
    {
        return timeWindows;
    }

    public void setIconImageString(String icon)
    {
        iconImageString = icon;
    }

    public void setProperty(String key, Object value)
    {
        properties.put(key, value);
    }

    public void addChild(TimeWindowSet child)
    {
        children.add(child);
    }

    public boolean isZeroDurationTWsAllowed()
    {
        return zeroDurationTWsAllowed;
    }

    public void setZeroDurationTWsAllowed(boolean allowed)
    {
        zeroDurationTWsAllowed = allowed;
    }
}
