// Stand-in for the host's host framework (DBConnect): written from the callers in the part folders.
package psdi.util;

public class DBConnect
{

    public static java.sql.Connection getConnection(java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
