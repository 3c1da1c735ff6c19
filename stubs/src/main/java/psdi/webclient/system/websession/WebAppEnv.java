// Stand-in for the host's host framework (WebAppEnv): written from the callers in the program.
package psdi.webclient.system.websession;

public class WebAppEnv
{

    public static boolean useAppServerSecurity() throws java.rmi.RemoteException
    {
        return false;
    }
}
