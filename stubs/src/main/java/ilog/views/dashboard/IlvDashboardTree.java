// Stand-in for the host's diagram and Gantt renderer library (IlvDashboardTree): written from the callers in the program.
package ilog.views.dashboard;

public class IlvDashboardTree extends javax.swing.JTree
{

    public void applyComponentOrientation(java.awt.ComponentOrientation orientation)
    {
    }
}
