// Stand-in for the host's host framework (MXMessage): written from the callers in the part folders.
package psdi.util;

public class MXMessage
{
    private String group;
    private String key;

    public MXMessage()
    {
    }

    /** the message of a group and key, as the resolver finds it */
    MXMessage(String group, String key)
    {
        this.group = group;
        this.key = key;
    }

    public java.lang.String getMessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[0]);
    }

    public java.lang.String getMessage(java.util.Date p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {p0});
    }

    public java.lang.String getMessage(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {p0});
    }

    public java.lang.String getMessage(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {p0});
    }

    public java.lang.String getMessage(java.lang.Object[] p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return group == null ? null : new MXApplicationException(group, key, p0).getMessage();
    }

    public java.lang.String getMessage(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {p0});
    }

    public java.lang.String getMessage(java.lang.Integer p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {p0});
    }
}
