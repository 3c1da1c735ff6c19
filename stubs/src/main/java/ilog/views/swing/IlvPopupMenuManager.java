// Stand-in for the host's diagram and Gantt renderer library (IlvPopupMenuManager): the popup menus registered by name; a
// right-click (the popup trigger) on a registered view over a node of its diagrammer shows the menu registered as
// "NodePopupMenu", over a link "LinkPopupMenu" (the names its callers register), and an item of the menu shown answers the
// context of its showing, the graphic under the mouse; written from the callers in the program.
package ilog.views.swing;

public class IlvPopupMenuManager
{
    private static final java.util.Map<java.lang.String, javax.swing.JPopupMenu> menus = new java.util.concurrent.ConcurrentHashMap<>();

    public static ilog.views.swing.IlvPopupMenuContext getPopupMenuContext(javax.swing.JMenuItem item)
    {
        java.awt.Container menu = item.getParent();
        return menu instanceof javax.swing.JComponent ? (IlvPopupMenuContext) ((javax.swing.JComponent) menu).getClientProperty(IlvPopupMenuContext.class) : null;
    }

    public static void registerMenu(java.lang.String name, javax.swing.JPopupMenu menu)
    {
        menus.put(name, menu);
    }

    public static void registerView(final ilog.views.sdm.IlvSDMView view)
    {
        view.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mousePressed(java.awt.event.MouseEvent e)
            {
                popup(e);
            }

            public void mouseReleased(java.awt.event.MouseEvent e)
            {
                popup(e);
            }

            private void popup(java.awt.event.MouseEvent e)
            {
                ilog.views.diagrammer.IlvDiagrammer diagrammer = (ilog.views.diagrammer.IlvDiagrammer) javax.swing.SwingUtilities.getAncestorOfClass(ilog.views.diagrammer.IlvDiagrammer.class, view);
                if (!e.isPopupTrigger() || diagrammer == null || diagrammer.getEngine().getModel() == null)
                    return;
                ilog.views.IlvGraphic graphic = null; // the last drawn under the mouse: a node over a link
                for (java.util.Enumeration<ilog.views.IlvGraphic> g = view.getManager().getObjects(); g.hasMoreElements();)
                {
                    ilog.views.IlvGraphic each = g.nextElement();
                    ilog.views.IlvRect r = each.boundingBox(view.getTransformer());
                    if (e.getX() >= r.x && e.getX() <= r.x + r.width && e.getY() >= r.y && e.getY() <= r.y + r.height)
                        graphic = each;
                }
                java.lang.Object object = graphic == null ? null : diagrammer.getEngine().getObject(graphic);
                javax.swing.JPopupMenu menu = object == null ? null : menus.get(diagrammer.getEngine().getModel().isLink(object) ? "LinkPopupMenu" : "NodePopupMenu");
                if (menu == null)
                    return;
                IlvPopupMenuContext context = new IlvPopupMenuContext(graphic);
                menu.putClientProperty(IlvPopupMenuContext.class, context);
                if (menu instanceof IlvSimplePopupMenu)
                    ((IlvSimplePopupMenu) menu).beforeDisplay(context);
                menu.show(view, e.getX(), e.getY());
            }
        });
    }
}
