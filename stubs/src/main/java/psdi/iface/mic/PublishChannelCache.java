// Stand-in for the host's host framework (PublishChannelCache): the publish channels of the integration framework,
// registered by the host's properties IFACE.CHANNEL.MOS (its object structure) and IFACE.CHANNEL.USEREXITCLASS (its
// user exit, where it has one; registry lines "property ...").
package psdi.iface.mic;

public class PublishChannelCache
{
    private static final PublishChannelCache INSTANCE = new PublishChannelCache();

    public static PublishChannelCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return INSTANCE;
    }

    /** the channel of that name, else iface#nopublishchannel */
    public PublishInfo getPublishInfo(java.lang.String channelName) throws psdi.util.MXException
    {
        psdi.server.MXServer server = psdi.server.MXServer.server();
        String mos = server.getProperty("IFACE." + channelName + ".MOS");
        if (mos == null)
            throw new psdi.util.MXApplicationException("iface", "nopublishchannel", new Object[] {channelName});
        return new PublishInfo(mos.trim(), server.getProperty("IFACE." + channelName + ".USEREXITCLASS"));
    }
}
