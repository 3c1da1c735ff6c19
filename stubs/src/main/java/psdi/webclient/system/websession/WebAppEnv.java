// Stand-in for the host's host framework (WebAppEnv): written from the callers in the part folders.
package psdi.webclient.system.websession;

public class WebAppEnv
{

    public static boolean useAppServerSecurity() throws java.rmi.RemoteException
    {
        return false;
    }
}
