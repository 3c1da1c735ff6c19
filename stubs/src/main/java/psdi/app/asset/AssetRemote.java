// Stand-in for the host's host framework (AssetRemote): written from the callers in the program.
package psdi.app.asset;

/**
 * Remote methods of an asset: status and downtime records, downtime hours, the meter check, the
 * latest status and the service address.
 */
public interface AssetRemote extends psdi.mbo.MboRemote
{
    double calculateDownTime(java.util.Date startDate, java.util.Date endDate) throws psdi.util.MXException, java.rmi.RemoteException;
    void changeStatus(java.lang.String status, boolean rollToAllChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP, boolean changePMStatus) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException;
    void hasMeters() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote lastAssetStatusForAssetnum() throws psdi.util.MXException, java.rmi.RemoteException;
    void recordAssetStatusChange(psdi.mbo.MboRemote mbo, java.util.Date changeDate, java.lang.String code, boolean operational) throws psdi.util.MXException, java.rmi.RemoteException;
    void reportDowntime(psdi.mbo.MboRemote mbo, java.util.Date startDate, java.util.Date endDate, double hoursDown, java.lang.String code, boolean operational) throws psdi.util.MXException, java.rmi.RemoteException;
}
