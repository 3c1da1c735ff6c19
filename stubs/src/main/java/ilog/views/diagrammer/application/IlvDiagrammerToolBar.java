// Stand-in for the host's diagram and Gantt renderer library (IlvDiagrammerToolBar): a toolbar of a diagrammer's
// actions, a button each.
package ilog.views.diagrammer.application;

public class IlvDiagrammerToolBar extends javax.swing.JToolBar
{
    private final java.util.List<javax.swing.Action> actions = new java.util.ArrayList<>();

    public void addAction(javax.swing.Action action)
    {
        actions.add(action);
        add(action);
    }

    public javax.swing.Action[] getActions()
    {
        return actions.toArray(new javax.swing.Action[0]);
    }

    public void removeAll()
    {
        actions.clear();
        super.removeAll();
    }
}
