// Stand-in for the host's diagram and Gantt renderer library (IlvActivityGraphic): an activity's bar in a row of a
// chart's sheet, where it stands (a graphic of the sheet's manager).
package ilog.views.gantt.graphic;

public class IlvActivityGraphic extends ilog.views.IlvGraphic
{
    private final ilog.views.gantt.IlvActivity activity;
    private final IlvGanttRow row;

    public IlvActivityGraphic(ilog.views.gantt.IlvActivity activity, ilog.views.IlvRect rect, IlvGanttRow row)
    {
        this.activity = activity;
        this.rect = rect;
        this.row = row;
    }

    public ilog.views.gantt.IlvActivity getActivity()
    {
        return activity;
    }

    public IlvGanttRow getGanttRow()
    {
        return row;
    }
}
