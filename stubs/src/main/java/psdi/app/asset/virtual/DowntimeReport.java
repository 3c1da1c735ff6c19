// Stand-in for the host's host framework (DowntimeReport): written from the callers in the program.
package psdi.app.asset.virtual;

public class DowntimeReport extends psdi.mbo.Mbo
{

    protected void setDownTimeRptValues() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected void setDownTimeRptFlags() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public DowntimeReport(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public psdi.app.asset.Asset getAssetMbo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
