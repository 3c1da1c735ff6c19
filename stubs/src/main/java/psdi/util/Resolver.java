// Stand-in for the host framework's Resolver: finds the text of a message group and key (here group#key and
// its parameters, as MXException writes it).
package psdi.util;

public class Resolver
{

    public psdi.util.MXMessage getMessage(java.lang.String group, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MXMessage(group, key);
    }

    private static final Resolver RESOLVER = new Resolver();

    public static psdi.util.Resolver getResolver()
    {
        return RESOLVER;
    }

    public psdi.mbo.MaxMessage getTaggedMessage(java.lang.String group, java.lang.String key)
    {
        return new psdi.mbo.MaxMessage(group, key);
    }
}
