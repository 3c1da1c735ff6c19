// Stand-in for the scheduling add-on's time window: a start and an end, either of which may be open (null).
package com.ibm.tivoli.maximo.skd.model.pmgui.rav;

import java.util.Date;

public class TimeWindow
{
    private final Date startTime;
    private final Date endTime;

    public TimeWindow(Date startTime, Date endTime)
    {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Date getStartTime()
    {
        return startTime;
    }

    public Date getEndTime()
    {
        return endTime;
    }
}
