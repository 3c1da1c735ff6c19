// Stand-in for the host's host framework (Util): written from the callers in the program.
package psdi.configure;

public class Util
{

    public java.util.TreeMap<java.lang.String,java.util.HashMap<java.lang.String,java.lang.Object>> getObjectMeta(java.lang.String objectName, boolean configured, boolean p2, boolean p3, boolean p4, boolean p5, boolean p6, boolean p7) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String reEvaluateAttributeChanged(java.lang.String objectName, java.util.HashMap newAttr, java.util.HashMap oldAttr, java.lang.Object p3, boolean p4) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String reEvaluateObjectChanged(java.util.HashMap newObject, java.util.HashMap oldObject, boolean p2, java.lang.Object p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    /** whether a value of that attribute type is quoted in SQL: all but the numbers and YORN */
    public boolean useQuotes(java.lang.String maxType) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return !java.util.Arrays.asList("INTEGER", "SMALLINT", "BIGINT", "DECIMAL", "FLOAT", "AMOUNT", "DURATION", "YORN").contains(maxType == null ? "" : maxType.toUpperCase());
    }
    public int dbIn = 999;

    /** the database connection given */
    private final java.sql.Connection connection;

    public Util(java.sql.Connection dbConnection, java.lang.Object p1, java.lang.Object p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
        connection = dbConnection;
    }

    public Util(java.sql.Connection dbConnection, java.lang.Object p1, java.lang.String schemaOwner) throws psdi.util.MXException, java.rmi.RemoteException
    {
        connection = dbConnection;
    }

    /** a statement on the connection given */
    public java.sql.Statement createStatement() throws psdi.util.MXException, java.rmi.RemoteException
    {
        try
        {
            return connection.createStatement();
        }
        catch (java.sql.SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
    }
}
