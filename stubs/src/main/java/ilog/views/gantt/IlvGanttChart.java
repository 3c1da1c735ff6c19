// Stand-in for the host's diagram and Gantt renderer library (IlvGanttChart): a Gantt chart, a row an activity (its
// name, the tree, its ID, start, end and resources) with its bar (IlvHierarchyChart).
package ilog.views.gantt;

public class IlvGanttChart extends ilog.views.gantt.IlvHierarchyChart
{
    public IlvGanttChart()
    {
        super("Name", "ID", "Start", "End", "Resources");
    }

    protected java.util.Iterator<? extends IlvHierarchyNode> rows(ilog.views.gantt.model.IlvDefaultGanttModel model)
    {
        return IlvGanttModelUtil.activityPreorderIterator(model);
    }

    public void expandRow(ilog.views.gantt.model.general.IlvGeneralActivity activity)
    {
        expand(activity);
    }

    public void select(ilog.views.gantt.model.general.IlvGeneralActivity activity, boolean select)
    {
        selectRow(activity, select);
    }
}
