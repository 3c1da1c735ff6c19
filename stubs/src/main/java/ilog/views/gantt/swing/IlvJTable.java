// Stand-in for the diagram and Gantt renderer library (IlvJTable): the table beside a Gantt chart, its columns known
// by identifier; the renderer is not here.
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

    public void setToolTipPolicy(ToolTipPolicy policy)
    {
        toolTipPolicy = policy;
    }

    /** a table whose columns have these identifiers, each its own title */
    public IlvJTable(java.lang.Object... identifiers)
    {
        for (java.lang.Object identifier : identifiers)
            addColumn(identifier, identifier);
    }

    private void addColumn(java.lang.Object identifier, java.lang.Object title)
    {
        javax.swing.table.TableColumn c = new javax.swing.table.TableColumn(getColumnModel().getColumnCount());
        c.setIdentifier(identifier);
        c.setHeaderValue(title);
        addColumn(c);
    }

    public void addColumn(IlvStringColumn column)
    {
        addColumn(column.identifier, column.title);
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
        return null;
    }
}
