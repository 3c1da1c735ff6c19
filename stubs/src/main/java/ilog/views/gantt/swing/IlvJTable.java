// Stand-in for the diagram and Gantt renderer library (IlvJTable): the table beside a Gantt or schedule chart, a row
// of the chart a row of the table, its columns known by identifier; its tooltips are its tooltip policy's.
package ilog.views.gantt.swing;

public class IlvJTable extends javax.swing.JTable
{

    /** what the table shows as a row's tooltip */
    public static interface ToolTipPolicy
    {
        java.awt.Point getToolTipLocation(IlvJTable table, java.awt.event.MouseEvent event, int rowIndex, int columnIndex);

        java.lang.String getToolTipText(IlvJTable table, java.awt.event.MouseEvent event, ilog.views.gantt.IlvHierarchyNode row, java.lang.String value, int rowIndex, int columnIndex);
    }

    /** the value of the cell as its tooltip */
    public static class DefaultToolTipPolicy implements ToolTipPolicy
    {
        public java.awt.Point getToolTipLocation(IlvJTable table, java.awt.event.MouseEvent event, int rowIndex, int columnIndex)
        {
            return null;
        }

        public java.lang.String getToolTipText(IlvJTable table, java.awt.event.MouseEvent event, ilog.views.gantt.IlvHierarchyNode row, java.lang.String value, int rowIndex, int columnIndex)
        {
            return value;
        }
    }

    private ToolTipPolicy toolTipPolicy;
    private final ilog.views.gantt.IlvHierarchyChart chart;
    /** what each column of the table's model shows of a row */
    private final java.util.List<java.util.function.Function<java.lang.Object, java.lang.Object>> values = new java.util.ArrayList<>();

    public void setToolTipPolicy(ToolTipPolicy policy)
    {
        toolTipPolicy = policy;
    }

    /** the tooltip of the row under the mouse, as the tooltip policy gives it (the cell's where none is set) */
    public java.lang.String getToolTipText(java.awt.event.MouseEvent event)
    {
        int row = rowAtPoint(event.getPoint()), column = columnAtPoint(event.getPoint());
        if (toolTipPolicy == null || row < 0 || column < 0)
            return super.getToolTipText(event);
        java.lang.Object value = getValueAt(row, column);
        return toolTipPolicy.getToolTipText(this, event, getNode(row), value == null ? null : value.toString(), row, column);
    }

    /** where the tooltip policy puts the tooltip (by the mouse where it gives none) */
    public java.awt.Point getToolTipLocation(java.awt.event.MouseEvent event)
    {
        int row = rowAtPoint(event.getPoint()), column = columnAtPoint(event.getPoint());
        return toolTipPolicy == null || row < 0 || column < 0 ? null : toolTipPolicy.getToolTipLocation(this, event, row, column);
    }

    /** a table of the chart's rows whose columns have these identifiers, each its own title: of an activity or resource,
     * Name its name under its parents, ID its id, Start and End its times; others are empty */
    public IlvJTable(ilog.views.gantt.IlvHierarchyChart chart, java.lang.Object... identifiers)
    {
        this.chart = chart;
        setAutoCreateColumnsFromModel(false);
        setModel(new javax.swing.table.AbstractTableModel()
        {
            public int getRowCount()
            {
                return chart.getRowCount();
            }

            public int getColumnCount()
            {
                return values.size();
            }

            public java.lang.Object getValueAt(int row, int column)
            {
                return values.get(column).apply(chart.getVisibleRow(row));
            }
        });
        for (java.lang.Object identifier : identifiers)
            addColumn(identifier, identifier, row -> "Name".equals(identifier) ? "    ".repeat(ilog.views.gantt.IlvGanttModelUtil.getDepth(chart.getGanttModel(), row)) + name(row)
                    : "ID".equals(identifier) ? (row instanceof ilog.views.gantt.IlvActivity ? ((ilog.views.gantt.IlvActivity) row).getID() : ((ilog.views.gantt.IlvResource) row).getID())
                    : "Start".equals(identifier) && row instanceof ilog.views.gantt.IlvActivity ? ((ilog.views.gantt.IlvActivity) row).getStartTime()
                    : "End".equals(identifier) && row instanceof ilog.views.gantt.IlvActivity ? ((ilog.views.gantt.IlvActivity) row).getEndTime() : null);
    }

    private static java.lang.String name(java.lang.Object row)
    {
        return row instanceof ilog.views.gantt.IlvActivity ? ((ilog.views.gantt.IlvActivity) row).getName() : ((ilog.views.gantt.IlvResource) row).getName();
    }

    private void addColumn(java.lang.Object identifier, java.lang.Object title, java.util.function.Function<java.lang.Object, java.lang.Object> value)
    {
        javax.swing.table.TableColumn c = new javax.swing.table.TableColumn(values.size());
        values.add(value);
        c.setIdentifier(identifier);
        c.setHeaderValue(title);
        addColumn(c);
        ((javax.swing.table.AbstractTableModel) getModel()).fireTableStructureChanged();
    }

    /** the chart's rows changed */
    public void rowsChanged()
    {
        ((javax.swing.table.AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public void addColumn(IlvStringColumn column)
    {
        addColumn(column.identifier, column.title, row -> column.property.getValue(row));
    }

    public void removeColumn(java.lang.Object identifier)
    {
        removeColumn(getColumn(identifier));
    }

    public void removeColumn(IlvJTableColumn column)
    {
        removeColumn(column.getColumn());
    }

    /** the column's index, or -1 where the table has no column of that identifier */
    public int getColumnIndex(java.lang.Object identifier)
    {
        try
        {
            return getColumnModel().getColumnIndex(identifier);
        }
        catch (IllegalArgumentException e)
        {
            return -1;
        }
    }

    public IlvJTableColumn getTableColumn(java.lang.Object identifier)
    {
        return new IlvJTableColumn(getColumn(identifier));
    }

    public IlvJTableColumn getTableColumn(int index)
    {
        return new IlvJTableColumn(getColumnModel().getColumn(index));
    }

    public IlvJTreeColumn getTreeColumn(java.lang.Object identifier)
    {
        return new IlvJTreeColumn(getColumn(identifier));
    }

    public ilog.views.gantt.IlvHierarchyNode getNode(int row)
    {
        return chart.getVisibleRow(row);
    }
}
