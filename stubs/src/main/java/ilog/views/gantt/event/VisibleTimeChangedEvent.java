// Stand-in for the host's diagram and Gantt renderer library (VisibleTimeChangedEvent): written from the callers in the program.
package ilog.views.gantt.event;

public class VisibleTimeChangedEvent
{

    public ilog.views.gantt.IlvGanttChart getTimeScrollable()
    {
        return null;
    }

    public boolean isAdjusting()
    {
        return false;
    }
}
