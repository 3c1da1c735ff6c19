// Stand-in for the host's diagram and Gantt renderer library (IlvHierarchyChart): the base of the Gantt and schedule
// charts. It keeps the chart's model; its rows (the activities or the resources, each before those under it) stand in
// its table on the left and their bars in its sheet on the right, over the visible time interval.
package ilog.views.gantt;

import ilog.views.gantt.model.IlvDefaultGanttModel;

public abstract class IlvHierarchyChart extends javax.swing.JPanel
{
    private final javax.swing.JSplitPane split;
    private final ilog.views.gantt.swing.IlvJTable table;
    private final ilog.views.gantt.graphic.IlvGanttSheet sheet;
    private final java.util.List<Object> listeners = new java.util.ArrayList<>();
    private IlvDefaultGanttModel model;
    private java.util.List<IlvHierarchyNode> rows = new java.util.ArrayList<>();
    private java.util.Date visibleStart = new java.util.Date();
    private IlvDuration visibleDuration = IlvDuration.ONE_DAY;

    protected IlvHierarchyChart(Object... columns)
    {
        super(new java.awt.BorderLayout());
        table = new ilog.views.gantt.swing.IlvJTable(this, columns);
        sheet = new ilog.views.gantt.graphic.IlvGanttSheet(this);
        split = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, new javax.swing.JScrollPane(table), sheet);
        split.setDividerLocation(300);
        add(split, java.awt.BorderLayout.CENTER);
    }

    /** the chart's rows of the model, each before those under it */
    protected abstract java.util.Iterator<? extends IlvHierarchyNode> rows(IlvDefaultGanttModel model);

    public ilog.views.gantt.IlvGanttModel getGanttModel()
    {
        return model;
    }

    public void setGanttModel(ilog.views.gantt.model.IlvDefaultGanttModel model)
    {
        this.model = model;
        rows = new java.util.ArrayList<>();
        for (java.util.Iterator<? extends IlvHierarchyNode> i = rows(model); i.hasNext();)
            rows.add(i.next());
        if (model.getRootActivity() != null && model.getRootActivity().getStartTime() != null)
            visibleStart = model.getRootActivity().getStartTime();
        table.rowsChanged();
        sheet.repaint();
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public ilog.views.gantt.IlvHierarchyNode getVisibleRow(int row)
    {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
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
        return new IlvTimeInterval(visibleStart, new java.util.Date(visibleStart.getTime() + visibleDuration.getMillis()));
    }

    public void setVisibleInterval(java.util.Date start, ilog.views.gantt.IlvDuration duration)
    {
        visibleStart = start;
        visibleDuration = duration;
        sheet.repaint();
    }

    public void addTimeScrollListener(ilog.views.gantt.event.TimeScrollListener2 listener)
    {
        listeners.add(listener);
    }

    public void removeTimeScrollListener(ilog.views.gantt.event.TimeScrollListener2 listener)
    {
        listeners.remove(listener);
    }

    public int getDividerSize()
    {
        return split.getDividerSize();
    }

    public void setDividerLocation(int location)
    {
        split.setDividerLocation(location);
    }

    public void setDividerLocation(java.lang.Integer location)
    {
        split.setDividerLocation(location.intValue());
    }

    /** the rows are all shown: a row is always expanded */
    protected void expand(IlvHierarchyNode node)
    {
    }

    protected void selectRow(IlvHierarchyNode node, boolean select)
    {
        int row = rows.indexOf(node);
        if (row >= 0 && select)
            table.addRowSelectionInterval(row, row);
        else if (row >= 0)
            table.removeRowSelectionInterval(row, row);
    }

    public void setMinVisibleDuration(java.lang.Object duration)
    {
    }
}
