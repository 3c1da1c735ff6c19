// Stand-in for the host's host framework (JobPlan): written from the callers in the part folders.
package psdi.app.jobplan;

public class JobPlan extends psdi.mbo.Mbo implements psdi.app.jobplan.JobPlanRemote
{

    public java.util.Vector getTotals(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isRevEnabled() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public JobPlan(psdi.mbo.MboSet p0)
    {
        super(p0);
    }

    public void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void componentAdded() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
