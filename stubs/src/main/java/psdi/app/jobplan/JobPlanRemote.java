// Stand-in for the host's host framework (JobPlanRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobPlanRemote extends psdi.mbo.MboRemote
{
    void changeStatus(java.lang.String status, java.util.Date date, java.lang.String memo) throws psdi.util.MXException, java.rmi.RemoteException;
    void componentAdded() throws psdi.util.MXException, java.rmi.RemoteException;
}
