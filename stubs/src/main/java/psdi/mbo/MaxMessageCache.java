// Stand-in for the host's host framework (MaxMessageCache): written from the callers in the program.
package psdi.mbo;

public class MaxMessageCache
{

    /** a message the registry holds (a `message` line), in the user's language; none for another, as the host's cache has none */
    public psdi.mbo.MaxMessage getMaxMessage(java.lang.String group, java.lang.String key, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if (!psdi.server.MXServer.server().getRegistry().messages.containsKey((group + "#" + key).toLowerCase()))
            return null;
        MaxMessage message = new MaxMessage(group, key);
        message.setLanguage(userInfo == null ? null : userInfo.getLangCode());
        return message;
    }

    /** the message of a group and key: its text is its group#key and its parameters */
    public psdi.mbo.MaxMessage getMaxMessage(java.lang.String group, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxMessage(group, key);
    }

    public psdi.mbo.MaxMessage getMessage(java.lang.String group, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the message of a group and key, as the user reads it */
    public psdi.mbo.MaxMessage getTaggedMessage(java.lang.String group, java.lang.String key, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxMessage(group, key);
    }

    public psdi.mbo.MaxMessage getTaggedMessage(java.lang.String group, java.lang.String key) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static psdi.util.Message getTaggedMessage(psdi.mbo.MaxMessage message) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** the message of a group and key in the user's language */
    public psdi.mbo.MaxMessage getMessage(java.lang.String group, java.lang.String key, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new MaxMessage(group, key);
    }
}
