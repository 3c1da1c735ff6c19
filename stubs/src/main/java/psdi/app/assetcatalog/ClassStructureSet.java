// Stand-in for the host's host framework (ClassStructureSet): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class ClassStructureSet extends psdi.mbo.MboSet implements psdi.app.assetcatalog.ClassStructureSetRemote
{

    public void setOriginatingObject(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public java.lang.String getUseWithSql() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getQualifiedWhere() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    protected java.lang.String originatingOrgId;
    protected java.lang.String originatingSiteId;

    public ClassStructureSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    @Override
    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new psdi.app.assetcatalog.ClassStructure(ms);
    }

    public psdi.mbo.MboValueData[][] getChildren(java.lang.String p0, java.lang.String p1, java.lang.String[] p2, int p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getMboValueDataForNoTreeNodes(java.lang.String[] p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getMessage(java.lang.String p0, java.lang.String p1, java.lang.Object[] p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboValueData[][] getTop(java.lang.String[] p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void reSetForNewUniqueId(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setCheckIfClassUsedByObject(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setOriginatingObject(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
