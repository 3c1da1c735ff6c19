// Stand-in for the host's diagram and Gantt renderer library (IlvJTable): written from the callers in the part folders.
package ilog.views.gantt.swing;

public class IlvJTable
{

    public void addColumn(ilog.views.gantt.swing.IlvStringColumn p0)
    {
    }

    public void addMouseListener(java.lang.Object p0)
    {
    }

    public int columnAtPoint(java.awt.Point p0)
    {
        return 0;
    }

    public javax.swing.JToolTip createToolTip()
    {
        return null;
    }

    public javax.swing.table.TableColumn getColumn(int p0)
    {
        return null;
    }

    public int getColumnCount()
    {
        return 0;
    }

    public int getColumnIndex(java.lang.String p0)
    {
        return 0;
    }

    public ilog.views.gantt.swing.IlvJTable getColumnModel()
    {
        return null;
    }

    public ilog.views.gantt.IlvHierarchyNode getNode(int p0)
    {
        return null;
    }

    public int getSelectedRow()
    {
        return 0;
    }

    public java.lang.String getTableColumn(java.lang.String p0)
    {
        return null;
    }

    public ilog.views.gantt.swing.IlvJTableColumn getTableColumn(int p0)
    {
        return null;
    }

    public java.lang.Object getTreeColumn(java.lang.String p0)
    {
        return null;
    }

    public java.lang.Object getValueAt(int p0, int p1)
    {
        return null;
    }

    public void moveColumn(int p0, int p1)
    {
    }

    public void moveColumn(int p0, java.lang.Integer p1)
    {
    }

    public void removeColumn(java.lang.String p0)
    {
    }

    public void removeRowSelectionInterval(int p0, int p1)
    {
    }

    public int rowAtPoint(java.awt.Point p0)
    {
        return 0;
    }

    public void setCellEditor(java.lang.Object p0)
    {
    }

    public void setRowSelectionInterval(int p0, int p1)
    {
    }

    public void setSelectionMode(int p0)
    {
    }

    public void setToolTipPolicy(ilog.views.gantt.swing.IlvJTable.DefaultToolTipPolicy p0)
    {
    }

    public static class DefaultToolTipPolicy
    {
    }

    public static class ToolTipPolicy
    {
    }

    public java.lang.Object getIdentifier()
    {
        return null;
    }

    public ilog.views.gantt.swing.IlvJTableColumn getTableColumn(java.lang.Object p0)
    {
        return null;
    }

    public void setCellRenderer(java.lang.Object p0)
    {
    }

    public void setHeaderValue(java.lang.String p0)
    {
    }

    public void setPreferredWidth(java.lang.Integer p0)
    {
    }
}
