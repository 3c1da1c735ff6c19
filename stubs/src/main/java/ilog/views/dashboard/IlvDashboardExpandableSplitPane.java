// Stand-in for the host's diagram and Gantt renderer library (IlvDashboardExpandableSplitPane): written from the callers in the part folders.
package ilog.views.dashboard;

public class IlvDashboardExpandableSplitPane extends javax.swing.JSplitPane
{

    public void applyComponentOrientation(java.awt.ComponentOrientation p0)
    {
    }

    public int getDividerSize()
    {
        return 0;
    }

    public void setDividerLocation(int p0)
    {
    }

    public void setPreferredSize(java.awt.Dimension p0)
    {
    }

    public void setResizeWeight(double p0)
    {
    }

    public IlvDashboardExpandableSplitPane(ilog.views.dashboard.IlvDashboardExpandablePane p0, ilog.views.dashboard.IlvDashboardExpandablePane p1)
    {
    }
}
