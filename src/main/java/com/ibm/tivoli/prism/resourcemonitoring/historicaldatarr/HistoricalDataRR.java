package com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr;

/**
 * The historical data request/response: the targets, the type of data and the time frame; the
 * response carries the type's values.
 */
public class HistoricalDataRR
{
    private MonitoringTargets[] monitoringTargets;
    private Type type;
    private TimeFrame timeFrame;

    public MonitoringTargets[] getMonitoringTargets()
    {
        return monitoringTargets;
    }

    /**
     * The deserializer hands in the targets as the real-time targets that they extend.
     */
    public void setMonitoringTargets(com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets[] monitoringTargets)
    {
        this.monitoringTargets = monitoringTargets == null ? null
            : java.util.Arrays.copyOf(monitoringTargets, monitoringTargets.length, MonitoringTargets[].class);
    }

    public Type getType()
    {
        return type;
    }

    public void setType(Type type)
    {
        this.type = type;
    }

    public TimeFrame getTimeFrame()
    {
        return timeFrame;
    }

    public void setTimeFrame(TimeFrame timeFrame)
    {
        this.timeFrame = timeFrame;
    }
}
