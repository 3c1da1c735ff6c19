// Stand-in for the host's host framework (JobPlanSetRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobPlanSetRemote extends psdi.mbo.MboSetRemote
{
    void getValidJobPlansForTaskGivenOrgAndSite(java.lang.String org, java.lang.String site, java.lang.String status, java.lang.Integer jpnumid) throws psdi.util.MXException, java.rmi.RemoteException;
}
