// Stand-in for the host's host framework (ItemSet): written from the callers in the part folders.
package psdi.app.item;

public class ItemSet extends psdi.mbo.MboSet implements psdi.app.item.ItemSetRemote
{

    public psdi.mbo.MboValueData[][] getChildren(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getTop(java.lang.String[] p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setHierarchy(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboValueData getUniqueIDValue(java.lang.String p0, java.lang.String[] p1, java.lang.String[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[] getParent(java.lang.String p0, java.lang.String p1, java.lang.String[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getSiblings(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getPathToTop(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getAllHierarchies(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[] getHierarchy(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ItemSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }
}
