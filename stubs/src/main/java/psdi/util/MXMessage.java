// Stand-in for the host's host framework (MXMessage): written from the callers in the program.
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

    public java.lang.String getMessage(java.util.Date param) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {param});
    }

    public java.lang.String getMessage(java.lang.String param) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {param});
    }

    public java.lang.String getMessage(boolean param) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {param});
    }

    public java.lang.String getMessage(java.lang.Object[] params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        // Gives the group#key text with the parameters listed after it, not the translated message
        // with the parameters filled in, as the host's MXMessage gives; a message built with no
        // group gives null.
        return group == null ? null : new MXApplicationException(group, key, params).getMessage();
    }

    public java.lang.String getMessage(int param) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {param});
    }

    public java.lang.String getMessage(java.lang.Integer param) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage(new Object[] {param});
    }
}
