// Stand-in for the host's host framework (AssociateSpecBean): written from the callers in the part folders.
package psdi.webclient.beans.assetcat;

public class AssociateSpecBean extends psdi.webclient.system.beans.DataBean
{

    /** a node's children in the tree of the bean's classifications (ClassStructureSet), for the application's object */
    public java.lang.Object[][] getChildren(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
        return tree.getChildren(p0, p1, p2, p3);
    }

    /** the top nodes of the tree of the bean's classifications (ClassStructureSet), for the application's object */
    public java.lang.Object[][] getTop(java.lang.String[] p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!(getMboSet() instanceof psdi.app.assetcatalog.ClassStructureSetRemote))
            return null;
        psdi.app.assetcatalog.ClassStructureSetRemote tree = (psdi.app.assetcatalog.ClassStructureSetRemote) getMboSet();
        if (app != null && app.getAppBean() != null)
            tree.setOriginatingObject(app.getAppBean().getMboName());
        return tree.getTop(p0, p1);
    }

    public int selectrecord() throws psdi.util.MXException
    {
        try
        {
            return super.selectrecord();
        }
        catch (java.rmi.RemoteException e)
        {
            throw new psdi.util.MXSystemException("system", "remote", e);
        }
    }

    protected void updateOriginatingRecord() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
