// Stand-in for the host's host framework (MaxMessage): written from the callers in the program.
package psdi.mbo;

public class MaxMessage
{
    private String group;
    private String key;
    private String language;

    public MaxMessage()
    {
    }

    /** the message of a group and key: its text is group#key and its parameters, as MXException writes it */
    public MaxMessage(String group, String key)
    {
        this.group = group;
        this.key = key;
    }

    public java.lang.String getMessage(java.lang.Object param)
    {
        return new psdi.util.MXApplicationException(group, key, new Object[] {param}).getMessage();
    }

    /** the message's id: its key, as the registry's message lines name no other (a part's keys are their ids, CTJZH8270E) */
    public java.lang.String getId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return key;
    }

    public java.lang.String getLanguage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return language;
    }

    public java.lang.String getMessage()
    {
        return getMessage((java.lang.Object[]) null);
    }

    public java.lang.String getMessage(java.lang.Object[] params)
    {
        return group == null ? null : new psdi.util.MXApplicationException(group, key, params).getMessage();
    }

    public java.lang.String getTaggedMessage(java.lang.Object[] params) throws java.rmi.RemoteException
    {
        return getMessage(params);
    }

    public java.lang.String getTaggedMessage(java.lang.String[] params) throws java.rmi.RemoteException
    {
        return getMessage((java.lang.Object[]) params);
    }

    public java.lang.String getTaggedMessage() throws java.rmi.RemoteException
    {
        return getMessage();
    }

    /** the message's text */
    public java.lang.String getValue() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getMessage();
    }

    public void setLanguage(java.lang.String langCode) throws psdi.util.MXException, java.rmi.RemoteException
    {
        language = langCode;
    }

    public void setPrefix(boolean prefix) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
