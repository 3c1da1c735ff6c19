// Stand-in for the host's host framework (Tree): written from the callers in the program. A tree control the registry
// places over a tree bean (its datasrc, a TreeControlBean, whose creator it is): its top nodes are those the bean answers
// (getTop) for the tree's data attributes (the attributes in the control line's relationship place: the node's object name
// first, its unique id second), read as the page shows it, at its first event; a node's children are read as it is expanded
// (TreeNode). A node is clicked by its unique id, the event's value, as the browser sends it: selectnode chooses it,
// togglechildren expands or collapses it; the bean hears either (its selectnode), the node the event came from.
package psdi.webclient.controls;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class Tree extends psdi.webclient.system.controller.ControlInstance
{
    private TreeNode selected;
    private boolean read;

    /** the node chosen last */
    public psdi.webclient.controls.TreeNode getSelectedNode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return selected;
    }

    /** the tree's bean (its datasrc) */
    TreeControlBean bean()
    {
        return (TreeControlBean) getDataBean();
    }

    /** the attributes a node shows, a copy for each read (a bean may change the array it is given) */
    String[] dataAttributes()
    {
        String a = getProperty("dataattributes");
        return a == null ? new String[0] : a.split(",");
    }

    /** the most nodes read at once: the tree's maxchildren, else a table's page */
    int maxChildren()
    {
        String m = getProperty("maxchildren");
        return m == null ? 20 : Integer.parseInt(m);
    }

    /** the top nodes, read from the bean at their first use */
    private void readTop() throws MXException, java.rmi.RemoteException
    {
        if (read)
            return;
        read = true;
        TreeNode.addNodes(this, this, bean().getTop(dataAttributes(), maxChildren()));
    }

    /** the node of the event's unique id: under the node chosen last, else under the nodes above it, else anywhere in the tree */
    private TreeNode clicked(WebClientEvent event) throws MXException, java.rmi.RemoteException
    {
        readTop();
        String id = event.getValueString();
        for (BaseInstance scope = selected == null ? this : selected; scope != null; scope = scope instanceof Tree ? null : scope.getParentInstance())
        {
            TreeNode found = find(scope, id);
            if (found != null)
                return found;
        }
        throw new MXApplicationException("system", "nocontrol", new Object[] {id, getId()}); // no node of that id is shown
    }

    private static TreeNode find(BaseInstance scope, String id)
    {
        for (BaseInstance child : scope.getChildren())
            if (((TreeNode) child).hasUniqueId(id))
                return (TreeNode) child;
        for (BaseInstance child : scope.getChildren())
        {
            TreeNode found = find(child, id);
            if (found != null)
                return found;
        }
        return null;
    }

    /** the node clicked is chosen: the event comes from it, and the bean hears it with its unique id */
    private int choose(TreeNode node, WebClientEvent event) throws MXException, java.rmi.RemoteException
    {
        selected = node;
        event.setSourceControl(node);
        bean().setuniqueidvalue(event.getValueString());
        return bean().selectnode();
    }

    public int selectnode() throws MXException, java.rmi.RemoteException
    {
        WebClientEvent event = getWebClientSession().getCurrentEvent();
        return choose(clicked(event), event);
    }

    public int togglechildren() throws MXException, java.rmi.RemoteException
    {
        WebClientEvent event = getWebClientSession().getCurrentEvent();
        TreeNode node = clicked(event);
        event.setSourceControl(node);
        node.togglechildren();
        return choose(node, event);
    }
}
