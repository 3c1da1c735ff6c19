// Stand-in for the host's host framework (WORelease): written from the callers in the program.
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
    /** the fields a duplicate leaves out, which subclasses add to */
    protected static java.util.Vector skipFieldCopy = new java.util.Vector();

    protected boolean skipCopyField(psdi.mbo.MboValueInfo info) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return skipFieldCopy.contains(info.getName()) || super.skipCopyField(info);
    }

    public WORelease(psdi.mbo.MboSet ms)
    {
        super(ms);
    }
}
