// Stand-in for the host's host framework (InvokeChannelCache): written from the callers in the part folders.
package psdi.iface.mic;

public class InvokeChannelCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
