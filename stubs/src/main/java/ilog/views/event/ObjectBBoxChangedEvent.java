// Stand-in for the host's diagram and Gantt renderer library (ObjectBBoxChangedEvent): written from the callers in the program.
package ilog.views.event;

public class ObjectBBoxChangedEvent extends ilog.views.event.ManagerContentChangedEvent
{

    public ilog.views.IlvRect getNewBoundingBox()
    {
        return null;
    }

    public ilog.views.IlvRect getOldBoundingBox()
    {
        return null;
    }
}
