// Stand-in for the host's host framework (JobPlanRemote): written from the callers in the part folders.
package psdi.app.jobplan;

public interface JobPlanRemote extends psdi.mbo.MboRemote
{
    void changeStatus(java.lang.String p0, java.util.Date p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
    void componentAdded() throws psdi.util.MXException, java.rmi.RemoteException;
}
