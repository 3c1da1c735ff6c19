// Stand-in for the host's host framework (MaxVarInputSetRemote): written from the callers in the program.
package psdi.app.system.virtual;

public interface MaxVarInputSetRemote extends psdi.mbo.MboSetRemote
{
    void execute() throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.Object setup(boolean system) throws psdi.util.MXException, java.rmi.RemoteException;
}
