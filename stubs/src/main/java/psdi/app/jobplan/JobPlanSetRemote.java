// Stand-in for the host's host framework (JobPlanSetRemote): written from the callers in the part folders.
package psdi.app.jobplan;

public interface JobPlanSetRemote extends psdi.mbo.MboSetRemote
{
    void getValidJobPlansForTaskGivenOrgAndSite(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.Integer p3) throws psdi.util.MXException, java.rmi.RemoteException;
}
