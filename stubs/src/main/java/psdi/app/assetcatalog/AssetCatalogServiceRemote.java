// Stand-in for the host's host framework (AssetCatalogServiceRemote): written from the callers in the program.
package psdi.app.assetcatalog;

public interface AssetCatalogServiceRemote extends psdi.server.AppServiceRemote
{
    void generateSpecSet(psdi.mbo.Mbo mbo, java.lang.String relationName, psdi.mbo.MboRemote parent) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getClassStructure(psdi.security.UserInfo userInfo, java.lang.String classStructureUid) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo userInfo, java.lang.String hierarchyPath) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo userInfo, java.lang.String hierarchyPath, java.lang.String objectName) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getCorrectObjectName(psdi.mbo.Mbo mbo) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote classStructureSearch(psdi.security.UserInfo userInfo, java.lang.String objectName, java.lang.String classStructureId) throws psdi.util.MXException, java.rmi.RemoteException;
}
