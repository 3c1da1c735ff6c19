// Stand-in for the host's diagram and Gantt renderer library (IlvScheduleChart): a schedule chart, a row a resource
// (its name, the tree, its ID and quantity) with the bars of the activities it takes (IlvHierarchyChart).
package ilog.views.gantt;

public class IlvScheduleChart extends ilog.views.gantt.IlvHierarchyChart
{
    public IlvScheduleChart()
    {
        super("Name", "ID", "Qty");
    }

    protected java.util.Iterator<? extends IlvHierarchyNode> rows(ilog.views.gantt.model.IlvDefaultGanttModel model)
    {
        return IlvGanttModelUtil.resourcePreorderIterator(model);
    }

    public void expandRow(ilog.views.gantt.model.general.IlvGeneralResource resource)
    {
        expand(resource);
    }

    public void select(ilog.views.gantt.model.general.IlvGeneralResource resource, boolean select)
    {
        selectRow(resource, select);
    }

    private final ilog.views.gantt.action.IlvZoomInAction zoomIn = new ilog.views.gantt.action.IlvZoomInAction(this, "ZoomIn", null, null, "ZoomIn", "ZoomIn");
    private final ilog.views.gantt.action.IlvZoomOutAction zoomOut = new ilog.views.gantt.action.IlvZoomOutAction(this, "ZoomOut", null, null, "ZoomOut", "ZoomOut");

    public ilog.views.gantt.action.IlvZoomInAction getZoomInAction()
    {
        return zoomIn;
    }

    public ilog.views.gantt.action.IlvZoomOutAction getZoomOutAction()
    {
        return zoomOut;
    }

    public void registerKeyboardAction(java.lang.Object action, java.lang.Object keyStroke, int condition)
    {
    }
}
