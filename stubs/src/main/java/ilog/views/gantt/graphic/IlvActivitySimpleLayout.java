// Stand-in for the host's diagram and Gantt renderer library (IlvActivitySimpleLayout): written from the callers in the program.
package ilog.views.gantt.graphic;

public class IlvActivitySimpleLayout
{

    public void arrange(ilog.views.gantt.graphic.IlvGanttRow row, ilog.views.gantt.graphic.IlvActivityGraphic[] graphics)
    {
    }
}
