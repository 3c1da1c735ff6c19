// Stand-in for the host's host framework (FldClassStructureHierarchyPath): written from the callers in the part folders.
package psdi.app.assetcatalog;

public class FldClassStructureHierarchyPath extends psdi.mbo.MboValueAdapter
{

    public void setValueFromLookup(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public psdi.mbo.MboSetRemote smartFind(java.lang.String p0, boolean p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.app.signature.MaxGroup getMboSet() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void setErrorMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public void setLookupKeyMapInOrder(java.lang.String[] p0, java.lang.String[] p1) throws psdi.util.MXException
    {
    }

    public void setRelationship(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException
    {
    }

    public FldClassStructureHierarchyPath(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }
}
