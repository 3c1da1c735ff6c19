// Stand-in for the host's host framework (InvokeChannel): written from the callers in the part folders.
package psdi.iface.mic;

public class InvokeChannel
{
    /** sends the data to the channel's endpoint: the stand-in has no external endpoint, so nothing is sent and nothing answers */
    public byte[] invoke(java.util.Map<String, ?> metaData, psdi.mbo.MboRemote mbo, psdi.mbo.MboRemote relatedMbo, Object action)
            throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
