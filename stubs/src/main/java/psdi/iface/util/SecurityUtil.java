// Stand-in for the host's host framework (SecurityUtil): written from the callers in the program.
package psdi.iface.util;

public class SecurityUtil
{

    public static psdi.security.UserInfo getNewUserInfo(java.lang.String userId, java.lang.String password) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
