// Stand-in for the host's host framework (RouterHandler): written from the callers in the part folders.
package psdi.iface.router;

public class RouterHandler
{

    public byte[] invoke(java.util.Map p0, byte[] p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
