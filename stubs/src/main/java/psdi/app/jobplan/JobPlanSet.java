// Stand-in for the host's host framework (JobPlanSet): written from the callers in the program.
package psdi.app.jobplan;

public class JobPlanSet extends psdi.mbo.MboSet implements psdi.app.jobplan.JobPlanSetRemote
{

    public JobPlanSet(psdi.mbo.MboServerInterface ms)
    {
        super(ms);
    }

    public void getValidJobPlansForTaskGivenOrgAndSite(java.lang.String org, java.lang.String site, java.lang.String status, java.lang.Integer jpnumid) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
