// Stand-in for the host's host framework (WORemote): written from the callers in the part folders.
package psdi.app.workorder;

public interface WORemote extends psdi.mbo.MboRemote
{
    void applyAssignedOwnerGroup(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void applyOwner(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void canChangeStatus(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2, long p3) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyAssetsToMultiAsset(psdi.app.asset.AssetSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyCIsToMultiAsset(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyCollectDetailsToMultiAsset(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyLocationsToMultiAsset(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getInternalStatus() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote getOwnSet() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getStatus(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.srvad.app.common.CommonWOSR getWOServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getWoFromCombined(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException;
    boolean hasChildren() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isApproved() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isTop() throws psdi.util.MXException, java.rmi.RemoteException;
}
