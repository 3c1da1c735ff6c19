// Stand-in for the host's host framework (SecurityService): written from the callers in the part folders.
package psdi.security;

public class SecurityService extends psdi.server.AppService implements psdi.security.SecurityServiceRemote
{

    public psdi.security.UserInfo getUserInfo(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isSystemUserInfo(psdi.security.UserInfo p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }
}
