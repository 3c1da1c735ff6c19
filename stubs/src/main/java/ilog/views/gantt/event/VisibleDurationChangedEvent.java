// Stand-in for the host's diagram and Gantt renderer library (VisibleDurationChangedEvent): written from the callers in the program.
package ilog.views.gantt.event;

public class VisibleDurationChangedEvent
{

    public ilog.views.gantt.IlvGanttChart getTimeScrollable()
    {
        return null;
    }
}
