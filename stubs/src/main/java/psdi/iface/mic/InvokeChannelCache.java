// Stand-in for the host's host framework (InvokeChannelCache): the invocation channels, those the registry declares (InvokeChannel).
package psdi.iface.mic;

public class InvokeChannelCache
{

    private static final InvokeChannelCache instance = new InvokeChannelCache();
    private final java.util.Map<String, InvokeChannel> channels = new java.util.HashMap<String, InvokeChannel>();

    public static InvokeChannelCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return instance;
    }

    /** the channel of that name: one the registry declares (its property IFACE.NAME.MOS, as a publish channel's), else none */
    public InvokeChannel getInvokeChannel(String name)
    {
        if (name == null || psdi.server.MXServer.server().getProperty("IFACE." + name + ".MOS") == null)
            return null;
        return channels.computeIfAbsent(name, InvokeChannel::new);
    }
}
