package com.ibm.ism.pmcom.content;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import psdi.server.MXServer;

/**
 * Database connections for the command-line tools. The database is the one that the system
 * properties mxe.db.url, mxe.db.user and mxe.db.password name, else the server's own.
 */
public class DBUtils
{
    public static Connection getConnection() throws SQLException, RemoteException
    {
        String url = System.getProperty("mxe.db.url");
        if (url == null || url.trim().length() == 0)
            return MXServer.getMXServer().getDBManager().newConnection();
        return DriverManager.getConnection(url, System.getProperty("mxe.db.user", ""), System.getProperty("mxe.db.password", ""));
    }
}
