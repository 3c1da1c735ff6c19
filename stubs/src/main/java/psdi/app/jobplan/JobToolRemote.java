// Stand-in for the host's host framework (JobToolRemote): written from the callers in the program.
package psdi.app.jobplan;

public interface JobToolRemote extends psdi.mbo.MboRemote
{
    void checkReadOnly() throws psdi.util.MXException, java.rmi.RemoteException;
}
