// Stand-in for the host's diagram and Gantt renderer library (IlvSimplePopupMenu): written from the callers in the program.
package ilog.views.swing;

public class IlvSimplePopupMenu extends javax.swing.JPopupMenu
{

    public void addActions(javax.swing.Action[] actions)
    {
        for (javax.swing.Action action : actions)
            add(action);
    }

    protected void beforeDisplay(ilog.views.swing.IlvPopupMenuContext context)
    {
    }
}
