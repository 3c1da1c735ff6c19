// Stand-in for the host's host framework (JobTaskSetRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobTaskSetRemote extends psdi.mbo.MboSetRemote
{
    boolean isValidTaskComponentKey(psdi.app.jobplan.JobLaborRemote line) throws psdi.util.MXException, java.rmi.RemoteException;
}
