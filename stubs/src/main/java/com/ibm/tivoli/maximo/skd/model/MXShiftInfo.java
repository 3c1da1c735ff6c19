// Stand-in for the scheduling add-on's model (MXShiftInfo): a shift of a resource of the dispatcher's model, from its
// start to its end, with the activities of the locations it starts and ends at; shifts sort by their start.
package com.ibm.tivoli.maximo.skd.model;

public class MXShiftInfo implements Comparable<MXShiftInfo>, java.io.Serializable
{
    private final long start;
    private final long end;
    private final MXActivity startLocation;
    private final MXActivity endLocation;

    public MXShiftInfo(java.util.Date start, java.util.Date end, MXActivity startLocation, MXActivity endLocation)
    {
        this.start = start.getTime();
        this.end = end.getTime();
        this.startLocation = startLocation;
        this.endLocation = endLocation;
    }

    public com.ibm.tivoli.maximo.skd.model.MXActivity getEndlocation()
    {
        return endLocation;
    }

    public java.lang.Long getShiftEndTime()
    {
        return end;
    }

    public java.lang.Long getShiftStartTime()
    {
        return start;
    }

    public com.ibm.tivoli.maximo.skd.model.MXActivity getStartlocation()
    {
        return startLocation;
    }

    public ilog.views.gantt.IlvTimeInterval getTimeInterval()
    {
        return new ilog.views.gantt.IlvTimeInterval(new java.util.Date(start), new java.util.Date(end));
    }

    public int compareTo(MXShiftInfo other)
    {
        return start != other.start ? Long.compare(start, other.start) : Long.compare(end, other.end);
    }
}
