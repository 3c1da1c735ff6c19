// Stand-in for the host's host framework (AssetRemote): written from the callers in the part folders.
package psdi.app.asset;

public interface AssetRemote extends psdi.mbo.MboRemote
{
    double calculateDownTime(java.util.Date p0, java.util.Date p1) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String p0, boolean p1, boolean p2, boolean p3, boolean p4) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException;
    void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote lastAssetStatusForAssetnum() throws psdi.util.MXException, java.rmi.RemoteException;
    void recordAssetStatusChange(psdi.mbo.MboRemote p0, java.util.Date p1, java.lang.String p2, boolean p3) throws psdi.util.MXException, java.rmi.RemoteException;
    void reportDowntime(psdi.mbo.MboRemote p0, java.util.Date p1, java.util.Date p2, double p3, java.lang.String p4, boolean p5) throws psdi.util.MXException, java.rmi.RemoteException;
}
