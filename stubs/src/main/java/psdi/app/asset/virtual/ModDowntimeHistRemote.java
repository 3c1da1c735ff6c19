// Stand-in for the host's host framework (ModDowntimeHistRemote): written from the callers in the program.
package psdi.app.asset.virtual;

public interface ModDowntimeHistRemote extends psdi.mbo.MboRemote
{
    void makeEndAssetStatusReadonly() throws psdi.util.MXException, java.rmi.RemoteException;
    void makeStartAssetStatusReadonly() throws psdi.util.MXException, java.rmi.RemoteException;
    void setAssetMbo(psdi.app.asset.AssetRemote asset) throws psdi.util.MXException, java.rmi.RemoteException;
    void setEndAssetStatus(psdi.mbo.MboRemote assetStatus) throws psdi.util.MXException, java.rmi.RemoteException;
    void setStartAssetStatus(psdi.mbo.MboRemote assetStatus) throws psdi.util.MXException, java.rmi.RemoteException;
    void writeChangesToAssetStatus() throws psdi.util.MXException, java.rmi.RemoteException;
}
