// Stand-in for the host's host framework (SecurityService): written from the callers in the program.
package psdi.security;

public class SecurityService extends psdi.server.AppService implements psdi.security.SecurityServiceRemote
{

    /** the user of that name, as the server signs them in */
    public psdi.security.UserInfo getUserInfo(java.lang.String userName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return psdi.server.MXServer.getMXServer().getUserInfo(userName);
    }

    public boolean isSystemUserInfo(psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
