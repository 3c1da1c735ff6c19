package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.service.MaximoResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Database connections of the content installer, which commits itself: with a resolver, the database
 * that the server's properties (maximo.properties in its properties folder: mxe.db.url, mxe.db.user,
 * mxe.db.password, mxe.db.schemaowner) name; without one, the tools' database
 * (com.ibm.ism.pmcom.content.DBUtils).
 */
public class DBUtils extends com.ibm.ism.pmcom.content.DBUtils {

	/** The tools' database; its callers take no checked exception. */
	public static Connection getConnection() {
		try {
			return com.ibm.ism.pmcom.content.DBUtils.getConnection();
		} catch (Exception e) {
			throw new IllegalStateException("No connection to the tools' database", e);
		}
	}

	public static Connection getConnection(MaximoResolver maximoResolver) throws Exception {
		if (maximoResolver == null) {
			Connection con = getConnection();
			con.setAutoCommit(false);
			return con;
		}
		Properties props = new Properties();
		InputStream is = new FileInputStream(new File(new File(maximoResolver.getMaximoPropertiesDirectory()), "maximo.properties"));
		try {
			props.load(is);
		} finally {
			is.close();
		}
		return getConnection(props.getProperty("mxe.db.url"), props.getProperty("mxe.db.user"),
				props.getProperty("mxe.db.password"), props.getProperty("mxe.db.schemaowner"));
	}

	public static Connection getConnection(String url, String user, String password, String schemaOwner) throws SQLException {
		Connection con = DriverManager.getConnection(url, user, password);
		if (schemaOwner != null && schemaOwner.trim().length() > 0) {
			con.setSchema(schemaOwner);
		}
		con.setAutoCommit(false);
		return con;
	}

	/** Rolls back what is not committed and closes the connection; null is let be. */
	public static void releaseDatabaseConnection(Connection con) {
		if (con == null) {
			return;
		}
		try {
			if (!con.isClosed() && !con.getAutoCommit()) {
				con.rollback();
			}
			con.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
