// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerTable): the table of a diagram's objects
// (IlvSDMTableModel), shown or hidden.
package ilog.views.diagrammer.application;

public class IlvDiagrammerTable extends javax.swing.JScrollPane
{
    private final javax.swing.JTable table = new javax.swing.JTable(new ilog.views.sdm.swing.IlvSDMTableModel());

    public IlvDiagrammerTable()
    {
        setViewportView(table);
    }

    public javax.swing.JTable getTable()
    {
        return table;
    }
}
