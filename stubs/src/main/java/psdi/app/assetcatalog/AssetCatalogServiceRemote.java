// Stand-in for the host's host framework (AssetCatalogServiceRemote): written from the callers in the part folders.
package psdi.app.assetcatalog;

public interface AssetCatalogServiceRemote extends psdi.server.AppServiceRemote
{
    void generateSpecSet(psdi.mbo.Mbo p0, java.lang.String p1, psdi.mbo.MboRemote p2) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getClassStructure(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getClassStructureFromPath(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getCorrectObjectName(psdi.mbo.Mbo p0) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote classStructureSearch(psdi.security.UserInfo p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
}
