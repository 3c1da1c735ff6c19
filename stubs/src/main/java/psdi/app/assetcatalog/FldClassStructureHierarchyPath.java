// Stand-in for the host's host framework (FldClassStructureHierarchyPath): written from the callers in the program.
// A classification's path: a table domain of the classifications (its relationship and key map those its subclasses set).
package psdi.app.assetcatalog;

public class FldClassStructureHierarchyPath extends psdi.mbo.MAXTableDomain
{
    public FldClassStructureHierarchyPath(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
        setErrorMessage("assetcatalog", "invalidPath");
    }

    /** a path must be a classification's (CLASSSTRUCTURE.HIERARCHYPATH), else the subclass's error; the classification of the
     *  path typed fills the record as the lookup's one match does (setValueFromLookup); typed or emptied on the classification a
     *  record reads (REL.HIERARCHYPATH), that one is left as it is (its set is read anew, as the record's relationship names another) */
    @Override
    public void validate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.MboRemote mbo = getMboValue().getMbo();
        if (!getMboValue().isNull())
        {
            AssetCatalogServiceRemote service = (AssetCatalogServiceRemote) psdi.server.MXServer.getMXServer().lookup("ASSETCATALOG");
            psdi.mbo.MboRemote found = service.getClassStructureFromPath(mbo.getUserInfo(), getMboValue().getString());
            if (found == null)
                throw new psdi.util.MXApplicationException(errorGroup, errorKey, new Object[] {getMboValue().getString()});
            setValueFromLookup(found);
        }
        if (!mbo.isZombie() && mbo.getOwner() != null && mbo.isBasedOn("CLASSSTRUCTURE"))
            mbo.getThisMboSet().reset();
    }
}
