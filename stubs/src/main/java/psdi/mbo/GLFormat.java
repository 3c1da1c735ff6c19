// Stand-in for the host's host framework (GLFormat): written from the callers in the part folders.
package psdi.mbo;

public class GLFormat
{

    private java.lang.String account;

    /** another account merged into this one: its characters fill this one's placeholders (?) and its end */
    public void mergeString(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        StringBuilder merged = new StringBuilder(account);
        for (int i = 0; p0 != null && i < p0.length(); i++)
            if (i >= merged.length())
                merged.append(p0.charAt(i));
            else if (merged.charAt(i) == '?')
                merged.setCharAt(i, p0.charAt(i));
        account = merged.toString();
    }

    public java.lang.String toDisplayString() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return account;
    }

    public GLFormat(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        account = p0 == null ? "" : p0;
    }
}
