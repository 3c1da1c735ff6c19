// Stand-in for the host's host framework (GLFormat): written from the callers in the program.
package psdi.mbo;

public class GLFormat
{

    private java.lang.String account;

    /** another account merged into this one: its characters fill this one's placeholders (?) and its end */
    public void mergeString(java.lang.String value) throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder merged = new StringBuilder(account);
        for (int i = 0; value != null && i < value.length(); i++)
            if (i >= merged.length())
                merged.append(value.charAt(i));
            else if (merged.charAt(i) == '?')
                merged.setCharAt(i, value.charAt(i));
        account = merged.toString();
    }

    public java.lang.String toDisplayString() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return account;
    }

    public GLFormat(java.lang.String accountString, java.lang.String orgId) throws psdi.util.MXException, java.rmi.RemoteException
    {
        account = accountString == null ? "" : accountString;
    }
}
