// Stand-in for the host's diagram and Gantt renderer library (ActivityEvent): written from the callers in the part folders.
package ilog.views.gantt.event;

public class ActivityEvent extends ilog.views.gantt.event.ActivityTimeIntervalEvent
{

}
