// Stand-in for the host's diagram and Gantt renderer library (IlvDashboardExpandableSplitPane): written from the callers in the program.
package ilog.views.dashboard;

public class IlvDashboardExpandableSplitPane extends javax.swing.JSplitPane
{

    public IlvDashboardExpandableSplitPane(ilog.views.dashboard.IlvDashboardExpandablePane top, ilog.views.dashboard.IlvDashboardExpandablePane bottom)
    {
        super(VERTICAL_SPLIT, top, bottom);
    }
}
