package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

/**
 * The time frame of a historical data request: from and to in milliseconds, and the sampling
 * interval in minutes.
 */
public class TimeFrame
{
    private long dateTimeFrom;
    private long dateTimeTo;
    private long interval;

    public long getDateTimeFrom()
    {
        return dateTimeFrom;
    }

    public void setDateTimeFrom(long dateTimeFrom)
    {
        this.dateTimeFrom = dateTimeFrom;
    }

    public long getDateTimeTo()
    {
        return dateTimeTo;
    }

    public void setDateTimeTo(long dateTimeTo)
    {
        this.dateTimeTo = dateTimeTo;
    }

    public long getInterval()
    {
        return interval;
    }

    public void setInterval(long interval)
    {
        this.interval = interval;
    }
}
