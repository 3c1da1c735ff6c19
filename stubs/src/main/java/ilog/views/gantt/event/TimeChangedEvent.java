// Stand-in for the host's diagram and Gantt renderer library (TimeChangedEvent): written from the callers in the program.
package ilog.views.gantt.event;

public class TimeChangedEvent
{

    public ilog.views.gantt.IlvGanttChart getTimeScrollable()
    {
        return null;
    }
}
