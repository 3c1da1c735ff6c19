// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultTreeCellRenderer): written from the callers in the part folders.
package ilog.views.util.swing.tree;

public class IlvDefaultTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
{

    public javax.swing.ImageIcon createImageIconFromServer(java.lang.String p0)
    {
        return null;
    }

    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree p0, java.lang.Object p1, boolean p2, boolean p3, boolean p4, int p5, boolean p6)
    {
        return null;
    }
}
