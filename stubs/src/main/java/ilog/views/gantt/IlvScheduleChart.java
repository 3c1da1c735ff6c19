// Stand-in for the host's diagram and Gantt renderer library (IlvScheduleChart): a schedule chart, its table of rows
// (the columns of a resource: its name, the tree, its ID and quantity) shown in the panel and its sheet of bars (the
// bars are not drawn).
package ilog.views.gantt;

public class IlvScheduleChart extends ilog.views.gantt.IlvHierarchyChart
{
    private final ilog.views.gantt.swing.IlvJTable table = new ilog.views.gantt.swing.IlvJTable("Name", "ID", "Qty");
    private final ilog.views.gantt.graphic.IlvGanttSheet sheet = new ilog.views.gantt.graphic.IlvGanttSheet();

    public IlvScheduleChart()
    {
        super(new java.awt.BorderLayout());
        add(new javax.swing.JScrollPane(table), java.awt.BorderLayout.CENTER);
    }

    public void addTimeScrollListener(ilog.views.gantt.event.TimeScrollListener2 p0)
    {
    }

    public void expandRow(ilog.views.gantt.model.general.IlvGeneralResource p0)
    {
    }

    public int getDividerSize()
    {
        return 0;
    }

    public ilog.views.gantt.IlvGanttModel getGanttModel()
    {
        return null;
    }

    public ilog.views.gantt.graphic.IlvGanttSheet getGanttSheet()
    {
        return sheet;
    }

    public ilog.views.gantt.swing.IlvJTable getTable()
    {
        return table;
    }

    public ilog.views.gantt.IlvTimeInterval getVisibleInterval()
    {
        return null;
    }

    public ilog.views.gantt.IlvHierarchyNode getVisibleRow(int p0)
    {
        return null;
    }

    public int getWidth()
    {
        return 0;
    }

    public ilog.views.gantt.action.IlvZoomInAction getZoomInAction()
    {
        return null;
    }

    public ilog.views.gantt.action.IlvZoomOutAction getZoomOutAction()
    {
        return null;
    }

    public void removeTimeScrollListener(ilog.views.gantt.event.TimeScrollListener2 p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void select(ilog.views.gantt.model.general.IlvGeneralResource p0, boolean p1)
    {
    }

    public void setDividerLocation(int p0)
    {
    }

    public void setDividerLocation(java.lang.Integer p0)
    {
    }

    public void setGanttModel(ilog.views.gantt.model.IlvDefaultGanttModel p0)
    {
    }

    public void validate()
    {
    }

    public void registerKeyboardAction(java.lang.Object p0, java.lang.Object p1, int p2)
    {
    }

    public void setMinVisibleDuration(java.lang.Object p0)
    {
    }

    public void setVisibleInterval(java.util.Date p0, ilog.views.gantt.IlvDuration p1)
    {
    }
}
