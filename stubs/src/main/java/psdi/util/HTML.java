// Stand-in for the host's host framework (HTML): written from the callers in the part folders.
package psdi.util;

public class HTML
{

    public static byte[] decode(java.lang.String p0) throws java.rmi.RemoteException
    {
        return null;
    }

    public static java.lang.String encode(java.lang.String p0)
    {
        return null;
    }
}
