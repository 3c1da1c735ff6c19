// Stand-in for the host's host framework (TreeNode): written from the callers in the program. A node of a tree control
// (Tree): its parent is the tree (a top node) or the node above it; its data are its values of the tree's data attributes as
// the tree's bean answered them (its object name first, its unique id second); its children, those the bean answers for it
// (getChildren), are read as it is expanded and dropped as it is collapsed.
package psdi.webclient.controls;

import psdi.mbo.MboValueData;
import psdi.webclient.system.controller.BaseInstance;

public class TreeNode extends psdi.webclient.system.controller.ControlInstance
{
    private Tree tree;
    private MboValueData[] data;
    private boolean expanded;

    /** a node of each row under a parent (the tree or a node) */
    static void addNodes(Tree tree, BaseInstance parent, Object[][] rows)
    {
        for (int i = 0; rows != null && i < rows.length; i++)
        {
            TreeNode node = new TreeNode();
            node.tree = tree;
            node.data = (MboValueData[]) rows[i];
            node.setParent(parent);
            parent.addChild(node);
        }
    }

    /** the node's unique id is that (as typed, or the same number) */
    boolean hasUniqueId(String id)
    {
        String own = data.length > 1 && data[1] != null ? data[1].getData() : null;
        if (own == null || id == null)
            return false;
        if (own.trim().equals(id.trim()))
            return true;
        try
        {
            return Long.parseLong(own.trim().replace(",", "")) == Long.parseLong(id.trim().replace(",", ""));
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /** the object the node is a record of */
    String getObjectName()
    {
        return data.length > 0 && data[0] != null ? data[0].getData() : null;
    }

    public psdi.mbo.MboValueData[] getNodeData() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return data;
    }

    public boolean isExpanded() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return expanded;
    }

    /** expanded, the node reads its children from the tree's bean; collapsed, it drops them */
    public void togglechildren() throws psdi.util.MXException, java.rmi.RemoteException
    {
        expanded = !expanded;
        clearChildren();
        if (expanded)
            addNodes(tree, this, tree.bean().getChildren(getObjectName(), data[1].getData(), tree.dataAttributes(), tree.maxChildren()));
    }
}
