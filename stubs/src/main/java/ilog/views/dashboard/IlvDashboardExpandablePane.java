// Stand-in for the host's diagram and Gantt renderer library (IlvDashboardExpandablePane): written from the callers in the part folders.
package ilog.views.dashboard;

public class IlvDashboardExpandablePane
{

    public void applyComponentOrientation(java.awt.ComponentOrientation p0)
    {
    }

    public void collapse()
    {
    }
}
