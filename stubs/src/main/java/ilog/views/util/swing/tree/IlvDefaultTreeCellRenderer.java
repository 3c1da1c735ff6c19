// Stand-in for the host's diagram and Gantt renderer library (IlvDefaultTreeCellRenderer): written from the callers in the program.
package ilog.views.util.swing.tree;

public class IlvDefaultTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
{

    public javax.swing.ImageIcon createImageIconFromServer(java.lang.String path)
    {
        return null;
    }

    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, java.lang.Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        return null;
    }
}
