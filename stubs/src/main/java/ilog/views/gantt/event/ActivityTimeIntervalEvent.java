// Stand-in for the host's diagram and Gantt renderer library (ActivityTimeIntervalEvent): an activity has been moved
// from its old time interval to its new one.
package ilog.views.gantt.event;

public class ActivityTimeIntervalEvent extends ActivityEvent
{
    private final ilog.views.gantt.IlvTimeInterval oldInterval;
    private final ilog.views.gantt.IlvTimeInterval newInterval;

    public ActivityTimeIntervalEvent(Object model, ilog.views.gantt.IlvActivity activity, ilog.views.gantt.IlvTimeInterval oldInterval, ilog.views.gantt.IlvTimeInterval newInterval)
    {
        super(model, activity);
        this.oldInterval = oldInterval;
        this.newInterval = newInterval;
    }

    public ilog.views.gantt.IlvTimeInterval getNewTimeInterval()
    {
        return newInterval;
    }

    public ilog.views.gantt.IlvTimeInterval getOldTimeInterval()
    {
        return oldInterval;
    }

    /** the change has been made (the stand-in tells of no change about to be made) */
    public boolean isChangedEvent()
    {
        return true;
    }
}
