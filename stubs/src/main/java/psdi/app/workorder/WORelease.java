// Stand-in for the host's host framework (WORelease): written from the callers in the part folders.
package psdi.app.workorder;

public class WORelease extends psdi.app.workorder.WO implements psdi.app.workorder.WOReleaseRemote
{

    public void setJobPlanFieldFlag() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    protected void commit()
    {
    }

    public boolean isQuickReportingMode() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
    protected java.util.Vector skipFieldCopy;

    public WORelease(psdi.mbo.MboSet p0)
    {
        super(p0);
    }
}
