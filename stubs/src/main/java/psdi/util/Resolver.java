// Stand-in for the host framework's Resolver: finds the text of a message group and key (here group#key and
// its parameters, as MXException writes it).
package psdi.util;

public class Resolver
{

    public psdi.util.MXMessage getMessage(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MXMessage(p0, p1);
    }

    private static final Resolver RESOLVER = new Resolver();

    public static psdi.util.Resolver getResolver()
    {
        return RESOLVER;
    }

    public psdi.mbo.MaxMessage getTaggedMessage(java.lang.String p0, java.lang.String p1)
    {
        return new psdi.mbo.MaxMessage(p0, p1);
    }
}
