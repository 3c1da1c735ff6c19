// Stand-in for the host's host framework (JobPlanSet): written from the callers in the part folders.
package psdi.app.jobplan;

public class JobPlanSet extends psdi.mbo.MboSet implements psdi.app.jobplan.JobPlanSetRemote
{

    public JobPlanSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    public void getValidJobPlansForTaskGivenOrgAndSite(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.Integer p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
