// Stand-in for the host's diagram and Gantt renderer library (IlvHierarchyChart): written from the callers in the part folders.
package ilog.views.gantt;

public class IlvHierarchyChart extends javax.swing.JPanel
{
    public IlvHierarchyChart()
    {
    }

    public IlvHierarchyChart(java.awt.LayoutManager layout)
    {
        super(layout);
    }
}
