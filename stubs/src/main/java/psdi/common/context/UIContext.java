// Stand-in for the host's host framework (UIContext): written from the callers in the program.
package psdi.common.context;

public class UIContext
{

    public static void createCurrentContext(javax.servlet.http.HttpServletRequest request) throws java.rmi.RemoteException
    {
    }

    public static void destroyCurrentContext()
    {
    }
}
