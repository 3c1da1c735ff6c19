// Stand-in for the host's host framework (DBConnect): written from the callers in the program.
package psdi.util;

public class DBConnect
{

    public static java.sql.Connection getConnection(java.lang.String url, java.lang.String user, java.lang.String password, java.lang.String schemaOwner) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
