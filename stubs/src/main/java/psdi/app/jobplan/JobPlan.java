// Stand-in for the host's host framework (JobPlan): written from the callers in the part folders. A job plan is a
// record with a status (JOBPLANSTATUS): changeStatus moves it and its status date as any stateful record's does.
package psdi.app.jobplan;

public class JobPlan extends psdi.mbo.StatefulMbo implements psdi.app.jobplan.JobPlanRemote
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

    public void componentAdded() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
