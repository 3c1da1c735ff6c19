package com.ibm.ism.contentinstaller.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The key columns of an object: its attributes with a primary key column sequence
 * (MAXATTRIBUTE.PRIMARYKEYCOLSEQ), in that order, comma separated.
 */
public class AddKeyColumns {

	public static String getKeyColumns(Connection con, String objectName) throws SQLException {
		StringBuilder keys = new StringBuilder();
		PreparedStatement ps = con.prepareStatement(
				"select ATTRIBUTENAME from MAXATTRIBUTE where OBJECTNAME=? and PRIMARYKEYCOLSEQ is not null order by PRIMARYKEYCOLSEQ");
		try {
			ps.setString(1, objectName.toUpperCase());
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				keys.append(keys.length() == 0 ? "" : ",").append(rs.getString(1));
			}
		} finally {
			ps.close();
		}
		return keys.toString();
	}
}
