// Stand-in for the host's host framework (ConfigureServiceRemote): written from the callers in the program.
package psdi.app.configure;

public interface ConfigureServiceRemote extends psdi.server.AppServiceRemote
{
    boolean configIsRunning() throws psdi.util.MXException, java.rmi.RemoteException;
    void runConfigDB(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException;
}
