// Stand-in for the host's host framework (FldChangeStatus): written from the callers in the part folders.
// The new status of a status change dialog.
package psdi.app.common;

public class FldChangeStatus extends psdi.mbo.MboValueAdapter
{
    public FldChangeStatus(psdi.mbo.MboValue p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super(p0);
    }
}
