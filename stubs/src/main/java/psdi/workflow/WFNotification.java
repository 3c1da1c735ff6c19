// Stand-in for the host's host framework (WFNotification): written from the callers in the part folders.
package psdi.workflow;

public class WFNotification
{

    public java.lang.String getName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public psdi.security.UserInfo getUserInfo() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
