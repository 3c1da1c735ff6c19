// Stand-in for the host's provisioning server (ConnectionManager): written from the callers in the program.
package com.thinkdynamics.kanaha.datacentermodel.inprocess;

public class ConnectionManager
{

    public static void closeConnection(java.lang.Object con)
    {
        try
        {
            if (con != null)
                ((java.sql.Connection) con).close();
        }
        catch (java.sql.SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** a new connection to the data center model, which the stand-in keeps in the host's database: a MaximoSqlConnection, as the callers cast it */
    public static java.sql.Connection getConnection()
    {
        try
        {
            return new com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection(null, null);
        }
        catch (java.rmi.RemoteException | psdi.util.MXException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static void rollbackConnection(java.sql.Connection con) throws psdi.util.MXException
    {
    }
}
