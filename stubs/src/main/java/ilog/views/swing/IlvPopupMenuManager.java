// Stand-in for the host's diagram and Gantt renderer library (IlvPopupMenuManager): written from the callers in the part folders.
package ilog.views.swing;

public class IlvPopupMenuManager
{

    public static ilog.views.swing.IlvPopupMenuContext getPopupMenuContext(javax.swing.JMenuItem p0)
    {
        return null;
    }

    public static void registerMenu(java.lang.String p0, javax.swing.JPopupMenu p1)
    {
    }

    public static void registerView(ilog.views.sdm.IlvSDMView p0)
    {
    }
}
