// Stand-in for the host's diagram and Gantt renderer library (ActivityListener): told when an activity of a Gantt model
// changes (IlvDefaultGanttModel.addActivityListener).
package ilog.views.gantt.event;

public interface ActivityListener extends java.util.EventListener
{
    void activityChanged(ActivityEvent event);
}
