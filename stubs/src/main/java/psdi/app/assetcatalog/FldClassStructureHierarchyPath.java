// Stand-in for the host's host framework (FldClassStructureHierarchyPath): written from the callers in the part folders.
// A classification's path: a table domain of the classifications (its relationship and key map those its subclasses set).
package psdi.app.assetcatalog;

public class FldClassStructureHierarchyPath extends psdi.mbo.MAXTableDomain
{
    public FldClassStructureHierarchyPath(psdi.mbo.MboValue p0) throws psdi.util.MXException
    {
        super(p0);
    }

    /** a path must be a classification's (CLASSSTRUCTURE.HIERARCHYPATH) */
    @Override
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (getMboValue().isNull())
            return;
        AssetCatalogServiceRemote service = (AssetCatalogServiceRemote) psdi.server.MXServer.getMXServer().lookup("ASSETCATALOG");
        if (service.getClassStructureFromPath(getMboValue().getMbo().getUserInfo(), getMboValue().getString()) == null)
            throw new psdi.util.MXApplicationException("assetcatalog", "invalidPath", new Object[] {getMboValue().getString()});
    }
}
