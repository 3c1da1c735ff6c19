// Stand-in for the host's diagram and Gantt renderer library (IlvGanttRow): a row of a Gantt sheet (an activity's or a
// resource's) and the bars in it.
package ilog.views.gantt.graphic;

public class IlvGanttRow
{
    final java.util.List<IlvActivityGraphic> graphics = new java.util.ArrayList<>();

    public ilog.views.gantt.graphic.IlvActivityGraphic[] getActivityGraphics()
    {
        return graphics.toArray(new IlvActivityGraphic[0]);
    }
}
