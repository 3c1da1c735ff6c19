// Stand-in for the scheduling add-on's fixed time window set: a set that holds its own windows.
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

import java.util.Date;

public class FixedTimeWindowSet extends TimeWindowSet
{
    public FixedTimeWindowSet(String id, String name, String label, boolean unavailable)
    {
        super(id, name, label, unavailable);
    }

    /** a null start or end leaves the window open on that side */
    public void addTimeWindow(Date start, Date end)
    {
        timeWindows.add(new TimeWindow(start, end));
    }
}
