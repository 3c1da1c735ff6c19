// Stand-in for the host's host framework (ModDowntimeHist): written from the callers in the program.
package psdi.app.asset.virtual;

public class ModDowntimeHist extends psdi.mbo.Mbo implements psdi.app.asset.virtual.ModDowntimeHistRemote
{

    /**
     * Always null in this stub, whose setters keep nothing, unlike the host class, which gives
     * back the row passed to setEndAssetStatus.
     */
    public psdi.mbo.MboRemote getEndAssetStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.mbo.MboRemote getStartAssetStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public ModDowntimeHist(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public void makeEndAssetStatusReadonly() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void makeStartAssetStatusReadonly() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setAssetMbo(psdi.app.asset.AssetRemote asset) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setEndAssetStatus(psdi.mbo.MboRemote assetStatus) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setStartAssetStatus(psdi.mbo.MboRemote assetStatus) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void writeChangesToAssetStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
