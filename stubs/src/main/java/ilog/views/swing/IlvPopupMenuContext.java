// Stand-in for the host's diagram and Gantt renderer library (IlvPopupMenuContext): written from the callers in the part folders.
package ilog.views.swing;

public class IlvPopupMenuContext
{

    public ilog.views.IlvGraphic getGraphic()
    {
        return null;
    }
}
