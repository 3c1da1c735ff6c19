// Stand-in for the scheduling add-on's availability (ISKDAvailability, an interface that names nothing), which the
// scheduling servlet's /availability request answers: the times the resource it names is free.
package com.ibm.tivoli.maximo.skd.model;

public class SKDAvailability implements ISKDAvailability, java.io.Serializable
{
    private final String objectName;
    private final long uniqueId;
    private final java.util.List<ilog.views.gantt.IlvTimeInterval> free;

    public SKDAvailability(String objectName, long uniqueId, java.util.List<ilog.views.gantt.IlvTimeInterval> free)
    {
        this.objectName = objectName;
        this.uniqueId = uniqueId;
        this.free = free;
    }

    /** the free times, in their order */
    public java.util.List<ilog.views.gantt.IlvTimeInterval> getAvailableIntervals()
    {
        return free;
    }
}
