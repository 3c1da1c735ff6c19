// Stand-in for the provisioning server's MaximoSqlConnection: the JDBC connection that the provisioning server's
// data model works through inside the host's transaction. The stand-in hands each call on to a connection of
// its own to the host's database.
package com.ibm.tivoli.tpm.maximo.helper;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import psdi.server.MXServer;

public class MaximoSqlConnection implements Connection
{
    private final Connection connection;

    public MaximoSqlConnection(psdi.txn.MXTransaction p0, psdi.security.UserInfo p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        try
        {
            connection = MXServer.getMXServer().getDBManager().newConnection();
        }
        catch (SQLException e)
        {
            throw new psdi.util.MXSystemException("system", "sql", e);
        }
    }

    public Statement createStatement() throws SQLException { return connection.createStatement(); }
    public PreparedStatement prepareStatement(String p0) throws SQLException { return connection.prepareStatement(p0); }
    public CallableStatement prepareCall(String p0) throws SQLException { return connection.prepareCall(p0); }
    public String nativeSQL(String p0) throws SQLException { return connection.nativeSQL(p0); }
    public void setAutoCommit(boolean p0) throws SQLException { connection.setAutoCommit(p0); }
    public boolean getAutoCommit() throws SQLException { return connection.getAutoCommit(); }
    public void commit() throws SQLException { connection.commit(); }
    public void rollback() throws SQLException { connection.rollback(); }
    public void close() throws SQLException { connection.close(); }
    public boolean isClosed() throws SQLException { return connection.isClosed(); }
    public DatabaseMetaData getMetaData() throws SQLException { return connection.getMetaData(); }
    public void setReadOnly(boolean p0) throws SQLException { connection.setReadOnly(p0); }
    public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    public void setCatalog(String p0) throws SQLException { connection.setCatalog(p0); }
    public String getCatalog() throws SQLException { return connection.getCatalog(); }
    public void setTransactionIsolation(int p0) throws SQLException { connection.setTransactionIsolation(p0); }
    public int getTransactionIsolation() throws SQLException { return connection.getTransactionIsolation(); }
    public SQLWarning getWarnings() throws SQLException { return connection.getWarnings(); }
    public void clearWarnings() throws SQLException { connection.clearWarnings(); }
    public Statement createStatement(int p0, int p1) throws SQLException { return connection.createStatement(p0, p1); }
    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException { return connection.prepareStatement(p0, p1, p2); }
    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException { return connection.prepareCall(p0, p1, p2); }
    public Map<String, Class<?>> getTypeMap() throws SQLException { return connection.getTypeMap(); }
    public void setTypeMap(Map<String, Class<?>> p0) throws SQLException { connection.setTypeMap(p0); }
    public void setHoldability(int p0) throws SQLException { connection.setHoldability(p0); }
    public int getHoldability() throws SQLException { return connection.getHoldability(); }
    public Savepoint setSavepoint() throws SQLException { return connection.setSavepoint(); }
    public Savepoint setSavepoint(String p0) throws SQLException { return connection.setSavepoint(p0); }
    public void rollback(Savepoint p0) throws SQLException { connection.rollback(p0); }
    public void releaseSavepoint(Savepoint p0) throws SQLException { connection.releaseSavepoint(p0); }
    public Statement createStatement(int p0, int p1, int p2) throws SQLException { return connection.createStatement(p0, p1, p2); }
    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException { return connection.prepareStatement(p0, p1, p2, p3); }
    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException { return connection.prepareCall(p0, p1, p2, p3); }
    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException { return connection.prepareStatement(p0, p1); }
    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException { return connection.prepareStatement(p0, p1); }
    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException { return connection.prepareStatement(p0, p1); }
    public Clob createClob() throws SQLException { return connection.createClob(); }
    public Blob createBlob() throws SQLException { return connection.createBlob(); }
    public NClob createNClob() throws SQLException { return connection.createNClob(); }
    public SQLXML createSQLXML() throws SQLException { return connection.createSQLXML(); }
    public boolean isValid(int p0) throws SQLException { return connection.isValid(p0); }
    public void setClientInfo(String p0, String p1) throws SQLClientInfoException { connection.setClientInfo(p0, p1); }
    public void setClientInfo(Properties p0) throws SQLClientInfoException { connection.setClientInfo(p0); }
    public String getClientInfo(String p0) throws SQLException { return connection.getClientInfo(p0); }
    public Properties getClientInfo() throws SQLException { return connection.getClientInfo(); }
    public Array createArrayOf(String p0, Object[] p1) throws SQLException { return connection.createArrayOf(p0, p1); }
    public Struct createStruct(String p0, Object[] p1) throws SQLException { return connection.createStruct(p0, p1); }
    public void setSchema(String p0) throws SQLException { connection.setSchema(p0); }
    public String getSchema() throws SQLException { return connection.getSchema(); }
    public void abort(Executor p0) throws SQLException { connection.abort(p0); }
    public void setNetworkTimeout(Executor p0, int p1) throws SQLException { connection.setNetworkTimeout(p0, p1); }
    public int getNetworkTimeout() throws SQLException { return connection.getNetworkTimeout(); }
    public <T> T unwrap(Class<T> p0) throws SQLException { return connection.unwrap(p0); }
    public boolean isWrapperFor(Class<?> p0) throws SQLException { return connection.isWrapperFor(p0); }
}
