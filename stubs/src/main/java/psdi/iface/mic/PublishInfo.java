// Stand-in for the host's host framework (PublishInfo): a publish channel and the object structure it sends.
package psdi.iface.mic;

public class PublishInfo
{
    private final java.lang.String mosName;

    public PublishInfo(java.lang.String mosName)
    {
        this.mosName = mosName;
    }

    public java.lang.String getMosName() throws psdi.util.MXException
    {
        return mosName;
    }
}
