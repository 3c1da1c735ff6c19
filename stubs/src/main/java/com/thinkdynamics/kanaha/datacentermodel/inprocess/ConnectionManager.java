// Stand-in for the host's provisioning server (ConnectionManager): written from the callers in the part folders.
package com.thinkdynamics.kanaha.datacentermodel.inprocess;

public class ConnectionManager
{

    public static void closeConnection(java.lang.Object p0)
    {
    }

    public static java.sql.Connection getConnection()
    {
        return null;
    }

    public static void rollbackConnection(java.sql.Connection p0) throws psdi.util.MXException
    {
    }
}
