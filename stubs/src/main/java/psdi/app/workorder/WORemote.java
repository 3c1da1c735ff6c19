// Stand-in for the host's host framework (WORemote): written from the callers in the program.
package psdi.app.workorder;

public interface WORemote extends psdi.mbo.MboRemote
{
    void applyAssignedOwnerGroup(java.lang.String ownerGroup) throws psdi.util.MXException, java.rmi.RemoteException;
    void applyOwner(java.lang.String owner) throws psdi.util.MXException, java.rmi.RemoteException;
    void canChangeStatus(java.lang.String status) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo, long access) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyAssetsToMultiAsset(psdi.app.asset.AssetSetRemote assetSet) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyCIsToMultiAsset(psdi.mbo.MboSetRemote ciSet) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyCollectDetailsToMultiAsset(psdi.mbo.MboSetRemote collectDetailSet) throws psdi.util.MXException, java.rmi.RemoteException;
    void copyLocationsToMultiAsset(psdi.mbo.MboSetRemote locationSet) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getInternalStatus() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboSetRemote getOwnSet() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String getStatus(java.lang.String status) throws psdi.util.MXException, java.rmi.RemoteException;
    com.ibm.tivoli.maximo.srvad.app.common.CommonWOSR getWOServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getWoFromCombined(java.lang.String wonum) throws psdi.util.MXException, java.rmi.RemoteException;
    boolean hasChildren() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isApproved() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean isTop() throws psdi.util.MXException, java.rmi.RemoteException;
}
