// Stand-in for the host's host framework (Resolver): written from the callers in the part folders.
package psdi.util;

public class Resolver
{

    public psdi.util.MXMessage getMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static psdi.util.Resolver getResolver()
    {
        return null;
    }

    public psdi.mbo.MaxMessage getTaggedMessage(java.lang.String p0, java.lang.String p1)
    {
        return null;
    }
}
