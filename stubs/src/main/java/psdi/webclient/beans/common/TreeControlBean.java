// Stand-in for the host's host framework (TreeControlBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class TreeControlBean extends psdi.webclient.system.beans.DataBean
{

    /** a node's children in the tree of the bean's classifications (ClassStructureSet), for the application's object */
    public java.lang.Object[][] getChildren(java.lang.String objectname, java.lang.String uniqueid, java.lang.String[] dataattributes, int maxchildren) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
        return tree.getChildren(objectname, uniqueid, dataattributes, maxchildren);
    }

    /** the top nodes of the tree of the bean's classifications (ClassStructureSet), for the application's object */
    public java.lang.Object[][] getTop(java.lang.String[] dataattributes, int maxchildren) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
        return tree.getTop(dataattributes, maxchildren);
    }

    public void setHierarchy(java.lang.String objectname, java.lang.String uniqueid, java.lang.String hierarchy) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int selectnode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void clearbreadcrumbs() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    /** the object of the node chosen in its tree (the first of its data), else none */
    public java.lang.String getobjectname() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.webclient.controls.TreeNode node = getCreator() instanceof psdi.webclient.controls.Tree ? ((psdi.webclient.controls.Tree) getCreator()).getSelectedNode() : null;
        return node == null || node.getNodeData().length == 0 || node.getNodeData()[0] == null ? null : node.getNodeData()[0].getData();
    }

    /** the unique id of the tree's chosen node */
    protected java.lang.String uniqueidvalue;

    public java.lang.String getuniqueidvalue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return uniqueidvalue;
    }

    public void setRefreshTree(boolean refreshTree)
    {
    }

    public void setuniqueidvalue(java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        uniqueidvalue = value;
    }
}
