// Stand-in for the host's diagram and Gantt renderer library (IlvDashboardExpandablePane): written from the callers in the program.
package ilog.views.dashboard;

public class IlvDashboardExpandablePane extends javax.swing.JPanel
{

    public IlvDashboardExpandablePane(java.lang.String title, javax.swing.Icon icon, javax.swing.JComponent content)
    {
        super(new java.awt.BorderLayout());
        add(new javax.swing.JLabel(title, icon, javax.swing.SwingConstants.LEADING), java.awt.BorderLayout.NORTH);
        add(content, java.awt.BorderLayout.CENTER);
    }

    public void collapse()
    {
    }
}
