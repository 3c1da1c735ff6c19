// Stand-in for the host framework's DBShortcut: runs SQL on the database for a user's connection.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBShortcut
{
    private ConnectionKey key;
    private Connection connection;
    private Statement statement;

    public void connect(ConnectionKey key) throws MXException, RemoteException
    {
        this.key = key;
        connection = MXServer.getMXServer().getDBConnection(key);
    }

    public ResultSet executeQuery(String sql) throws MXException, RemoteException
    {
        try
        {
            statement = connection.createStatement();
            return statement.executeQuery(sql);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {sql}, e);
        }
    }

    public void execute(SqlFormat sql) throws MXException, RemoteException
    {
        String s = sql.format();
        try (Statement st = connection.createStatement())
        {
            st.execute(s);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] {s}, e);
        }
    }

    /**
     * This stub's commit does nothing, unlike the host's DBShortcut, which commits the work done
     * on the connection.
     */
    public void commit() throws MXException
    {
    }

    public void close() throws MXException, RemoteException
    {
        try
        {
            if (statement != null)
                statement.close();
        }
        catch (SQLException e)
        {
            // closing anyway
        }
        if (key != null)
            MXServer.getMXServer().freeDBConnection(key);
        key = null;
    }
}
