// Stand-in for the host's outside server or library (MXShiftInfo): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class MXShiftInfo
{

    public com.ibm.tivoli.maximo.skd.model.MXActivity getEndlocation()
    {
        return null;
    }

    public java.lang.Long getShiftEndTime()
    {
        return null;
    }

    public java.lang.Long getShiftStartTime()
    {
        return null;
    }

    public com.ibm.tivoli.maximo.skd.model.MXActivity getStartlocation()
    {
        return null;
    }

    public ilog.views.gantt.IlvTimeInterval getTimeInterval()
    {
        return null;
    }
}
