// Stand-in for the host's outside server or library (MXTravelTimeConstraint): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class MXTravelTimeConstraint implements ilog.views.gantt.IlvConstraint
{

    public ilog.views.gantt.IlvActivity getFromActivity()
    {
        return null;
    }

    public ilog.views.gantt.IlvActivity getToActivity()
    {
        return null;
    }

    public ilog.views.gantt.IlvDuration getTravelTimeDuration()
    {
        return null;
    }

    public boolean hasTravelTime()
    {
        return false;
    }
}
