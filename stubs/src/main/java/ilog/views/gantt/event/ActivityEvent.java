// Stand-in for the host's diagram and Gantt renderer library (ActivityEvent): an activity of a Gantt model has changed.
package ilog.views.gantt.event;

public class ActivityEvent extends java.util.EventObject
{
    private final ilog.views.gantt.IlvActivity activity;

    public ActivityEvent(Object model, ilog.views.gantt.IlvActivity activity)
    {
        super(model);
        this.activity = activity;
    }

    public ilog.views.gantt.IlvActivity getActivity()
    {
        return activity;
    }
}
