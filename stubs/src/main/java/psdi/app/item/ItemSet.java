// Stand-in for the host's host framework (ItemSet): written from the callers in the program.
package psdi.app.item;

/**
 * In this stub every hierarchy query (children, top, parent, siblings, path to top, all
 * hierarchies, hierarchy, unique ID value) gives null and setHierarchy does nothing, unlike the
 * host's item set, which answers these from the item hierarchy.
 */
public class ItemSet extends psdi.mbo.MboSet implements psdi.app.item.ItemSetRemote
{

    public psdi.mbo.MboValueData[][] getChildren(java.lang.String object, java.lang.String key, java.lang.String[] attrs, int maxRows) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getTop(java.lang.String[] attrs, int maxRows) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setHierarchy(java.lang.String object, java.lang.String key, java.lang.String hierarchy) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboValueData getUniqueIDValue(java.lang.String object, java.lang.String[] attributes, java.lang.String[] values) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[] getParent(java.lang.String object, java.lang.String key, java.lang.String[] attrs) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getSiblings(java.lang.String object, java.lang.String key, java.lang.String[] attrs, int maxRows) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getPathToTop(java.lang.String object, java.lang.String key, java.lang.String[] attrs, int maxRows) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getAllHierarchies(java.lang.String object, java.lang.String key, java.lang.String[] attrs, int maxRows) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[] getHierarchy(java.lang.String object, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ItemSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }
}
