// Stand-in for the host's host framework (Router): written from the callers in the part folders.
package psdi.iface.router;

public class Router
{

    public static psdi.iface.router.RouterHandler getHandler(java.lang.String p0) throws psdi.util.MXException
    {
        return null;
    }

    public static psdi.iface.router.RouterHandler getHandlerImpl(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
