// Stand-in for the host's host framework (PublishChannelCache): the publish channels of the integration framework.
// The stand-in has no publish channels registered.
package psdi.iface.mic;

public class PublishChannelCache
{
    private static final PublishChannelCache INSTANCE = new PublishChannelCache();

    public static PublishChannelCache getInstance() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return INSTANCE;
    }

    /** the channel of that name: the stand-in has none */
    public PublishInfo getPublishInfo(java.lang.String channelName) throws psdi.util.MXException
    {
        throw new psdi.util.MXApplicationException("iface", "nopublishchannel", new Object[] {channelName});
    }
}
