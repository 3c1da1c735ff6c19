// Stand-in for the scheduling add-on's model (MXTravelTimeConstraint): an activity of a resource that follows another,
// with the time to travel between them where it is known.
package com.ibm.tivoli.maximo.skd.model;

public class MXTravelTimeConstraint implements ilog.views.gantt.IlvConstraint, java.io.Serializable
{
    private final ilog.views.gantt.IlvActivity from;
    private final ilog.views.gantt.IlvActivity to;
    private final ilog.views.gantt.IlvDuration travelTime;

    public MXTravelTimeConstraint(ilog.views.gantt.IlvActivity from, ilog.views.gantt.IlvActivity to, ilog.views.gantt.IlvDuration travelTime)
    {
        this.from = from;
        this.to = to;
        this.travelTime = travelTime;
    }

    public ilog.views.gantt.IlvActivity getFromActivity()
    {
        return from;
    }

    public ilog.views.gantt.IlvActivity getToActivity()
    {
        return to;
    }

    public ilog.views.gantt.IlvDuration getTravelTimeDuration()
    {
        return travelTime;
    }

    public boolean hasTravelTime()
    {
        return travelTime != null;
    }
}
