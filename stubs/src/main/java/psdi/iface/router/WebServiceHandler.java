// Stand-in for the host's host framework (WebServiceHandler): written from the callers in the program.
package psdi.iface.router;

public class WebServiceHandler implements psdi.iface.router.RouterHandler
{

    public byte[] invoke(java.util.Map<java.lang.String, ?> metaData, byte[] data) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
