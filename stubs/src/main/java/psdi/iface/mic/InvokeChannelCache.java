// Stand-in for the host's host framework (InvokeChannelCache): written from the callers in the part folders.
package psdi.iface.mic;

public class InvokeChannelCache
{

    private static final InvokeChannelCache instance = new InvokeChannelCache();
    private final java.util.Map<String, InvokeChannel> channels = new java.util.HashMap<String, InvokeChannel>();

    public static InvokeChannelCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    /** the channel of that name; the stand-in has no external endpoints, so none is configured */
    public InvokeChannel getInvokeChannel(String name)
    {
        return channels.get(name);
    }
}
