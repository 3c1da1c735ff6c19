// Stand-in for the host's host framework (AdminMonitorSet): the admin mode dialog's records (ADMINMONITOR, not kept).
package psdi.app.configure.virtual;

public class AdminMonitorSet extends psdi.mbo.NonPersistentMboSet
{
    public AdminMonitorSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new AdminMonitor(ms);
    }
}
