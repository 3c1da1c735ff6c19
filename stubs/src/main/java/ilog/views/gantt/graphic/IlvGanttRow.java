// Stand-in for the host's diagram and Gantt renderer library (IlvGanttRow): written from the callers in the part folders.
package ilog.views.gantt.graphic;

public class IlvGanttRow
{

    public ilog.views.gantt.graphic.IlvActivityGraphic getActivityGraphics()
    {
        return null;
    }
}
