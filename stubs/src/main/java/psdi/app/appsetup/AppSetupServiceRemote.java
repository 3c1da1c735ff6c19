// Stand-in for the host's host framework (AppSetupServiceRemote): written from the callers in the program.
package psdi.app.appsetup;

public interface AppSetupServiceRemote extends psdi.server.AppServiceRemote
{
    psdi.app.appsetup.PresentationCache getPresentationCache() throws psdi.util.MXException, java.rmi.RemoteException;
}
