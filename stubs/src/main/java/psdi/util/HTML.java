// Stand-in for the host's host framework (HTML): written from the callers in the part folders.
package psdi.util;

public class HTML
{

    public static byte[] decode(java.lang.String p0) throws java.rmi.RemoteException
    {
        return null;
    }

    /** the text made safe to put in a page: its markup characters written as their entities (null stays null) */
    public static java.lang.String encode(java.lang.String p0)
    {
        return p0 == null ? null : p0.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
