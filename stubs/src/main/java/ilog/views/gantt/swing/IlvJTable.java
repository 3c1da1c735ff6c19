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

    public void addColumn(IlvStringColumn column)
    {
    }

    public void removeColumn(java.lang.Object identifier)
    {
    }

    public int getColumnIndex(java.lang.Object identifier)
    {
        return -1;
    }

    public IlvJTableColumn getTableColumn(java.lang.Object identifier)
    {
        return new IlvJTableColumn();
    }

    public IlvJTableColumn getTableColumn(int index)
    {
        return new IlvJTableColumn();
    }

    public IlvJTreeColumn getTreeColumn(java.lang.Object identifier)
    {
        return new IlvJTreeColumn();
    }

    public ilog.views.gantt.IlvHierarchyNode getNode(int row)
    {
        return null;
    }
}
