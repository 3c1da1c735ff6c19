// Stand-in for the host's host framework (CrontaskInstanceRemote): written from the callers in the program.
package psdi.app.system;

public interface CrontaskInstanceRemote extends psdi.mbo.MboRemote
{
    java.lang.String getId() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.app.system.CrontaskParamSetRemote getParameterSet() throws psdi.util.MXException, java.rmi.RemoteException;
}
