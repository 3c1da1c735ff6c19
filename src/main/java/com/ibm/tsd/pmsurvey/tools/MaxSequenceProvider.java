package com.ibm.tsd.pmsurvey.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hands out the next value of a sequence kept in the MAXSEQUENCE table (on databases without
 * sequences of their own): the row of the table and column, whose MAXRESERVED holds the last value
 * given.
 */
public class MaxSequenceProvider {

	private boolean autoCommit;

	public void init(Connection con) throws SQLException {
		autoCommit = con.getAutoCommit();
	}

	public synchronized long getUniqueID(Connection con, String tbname, String name) throws SQLException {
		PreparedStatement update = con.prepareStatement("update maxsequence set maxreserved = maxreserved + 1 where tbname = ? and name = ?");
		try {
			update.setString(1, tbname.toUpperCase());
			update.setString(2, name.toUpperCase());
			if (update.executeUpdate() != 1)
				throw new SQLException("no sequence for " + tbname + "." + name);
		} finally {
			update.close();
		}
		PreparedStatement select = con.prepareStatement("select maxreserved from maxsequence where tbname = ? and name = ?");
		try {
			select.setString(1, tbname.toUpperCase());
			select.setString(2, name.toUpperCase());
			ResultSet rs = select.executeQuery();
			rs.next();
			long id = rs.getLong(1);
			rs.close();
			if (!autoCommit)
				con.commit();
			return id;
		} finally {
			select.close();
		}
	}
}
