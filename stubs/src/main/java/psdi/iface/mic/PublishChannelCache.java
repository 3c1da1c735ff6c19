// Stand-in for the host's host framework (PublishChannelCache): written from the callers in the part folders.
package psdi.iface.mic;

public class PublishChannelCache
{

    public static java.lang.Object getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
