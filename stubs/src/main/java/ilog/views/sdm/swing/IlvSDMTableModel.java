// Stand-in for the host's diagram and Gantt renderer library (IlvSDMTableModel): the model of a diagram objects' table;
// the stand-in's table lists no objects.
package ilog.views.sdm.swing;

public class IlvSDMTableModel extends javax.swing.table.AbstractTableModel
{
    private boolean editionAllowed = true;

    public void setEditionAllowed(boolean allowed)
    {
        editionAllowed = allowed;
    }

    public int getRowCount()
    {
        return 0;
    }

    public int getColumnCount()
    {
        return 0;
    }

    public java.lang.Object getValueAt(int row, int column)
    {
        return null;
    }

    public boolean isCellEditable(int row, int column)
    {
        return editionAllowed;
    }
}
