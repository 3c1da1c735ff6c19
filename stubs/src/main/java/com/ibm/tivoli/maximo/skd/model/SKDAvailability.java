// Stand-in for the scheduling add-on's availability (ISKDAvailability, an interface that names nothing), which the
// scheduling servlet's /availability request answers: the times the resource the request names is free.
package com.ibm.tivoli.maximo.skd.model;

public class SKDAvailability implements ISKDAvailability, java.io.Serializable
{
    private final java.util.List<ilog.views.gantt.IlvTimeInterval> free;

    public SKDAvailability(java.util.List<ilog.views.gantt.IlvTimeInterval> free)
    {
        this.free = free;
    }

    /** the free times, in their order */
    public java.util.List<ilog.views.gantt.IlvTimeInterval> getAvailableIntervals()
    {
        return free;
    }
}
