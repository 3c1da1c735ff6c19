// Stand-in for the host's host framework (SecurityServiceRemote): written from the callers in the program.
package psdi.security;

public interface SecurityServiceRemote extends psdi.server.AppServiceRemote
{
    psdi.security.ProfileRemote getProfile(psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
}
