package com.ibm.ism.pmzhb.meter.actions;

import com.ibm.ism.util.LogHelper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Reads the translated status values from SYNONYMDOMAIN.
 * Defaults are used when no synonym value is found.
 */
public class NLSIdentifier
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor" + "\n"
												+ "5724-W78" + "\n"
												+ "(C) Copyright Sample Vendor Ltd. 2010" + "\n"
												+ "All Rights Reserved" + "\n"
												+ "US Government Users Restricted Rights - Use, duplication or"+ "\n"
												+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

	
	// the class used for logging
	private static final Class<NLSIdentifier> CLASS = NLSIdentifier.class;

	// the logger name
	private static final String LOGGER = "maximo.application.pmzhb";

	// queries reading translated values from SYNONYMDOMAIN
	private static final String QUERY_OPERATION = "select value from synonymdomain where maxvalue='OPERATION' and domainid = 'PMZHBSISTATUS'";
	private static final String QUERY_DECOMMISSIONED = "select value from synonymdomain where maxvalue='DECOMMISSIONED' and domainid = 'PMZHBSISTATUS'";
	private static final String QUERY_CREATED = "select value from synonymdomain where domainid = 'PMZHBWTNSTATUS' and maxvalue='CREATED'";
	
	// NLS Strings that will used to replace fixed keywords
	// or values
	private String nlsOperation     = "OPERATION";
	private String nlsDecommissioned   = "DECOMMISSIONED";
	private String nlsCreated		= "CREATED";
	
	/**
	 * Loads the translated values using the given connection.
	 * 
	 * @param con the database connection
	 * @return this instance, or null if loading failed
	 */
	public NLSIdentifier createInstance(Connection con)
	{
		final String METHOD = "createInstance";

		Statement st = null;
		ResultSet rs = null;
		try
		{
			LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	
			// Build an SQL statement from connection passed
			st = con.createStatement();
			
			
			// Each query keeps only the first row; if there is no row, the field keeps its default
			// keyword.
			rs = st.executeQuery(QUERY_OPERATION);
			if (rs.next())
			{
				// The value is stored with single quotes doubled, so it can be placed inside an
				// SQL string literal; a null column becomes an empty string, not the default.
				nlsOperation = getSQLString(rs.getString(1));
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "NLS_OPERATION = "	+ nlsOperation);
			
			// Reusing the statement closes the previous result set, so only the last one is left
			// for the finally block to close.
			rs = st.executeQuery(QUERY_DECOMMISSIONED);
			if (rs.next())
			{
				nlsDecommissioned = getSQLString(rs.getString(1));
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "NLS_DECOMISSIONED = "	+ nlsDecommissioned);

			
			rs = st.executeQuery(QUERY_CREATED);
			if (rs.next())
			{
				nlsCreated = getSQLString(rs.getString(1));
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "NLS_CREATED = "	+ nlsCreated);
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Finished to get NLS related identifier.");
			// Returns this instance, not a new one; the fields that loaded stay set even on a
			// later failure.
			return this;

		} catch (Exception e)
		{
			// Any failure, including SQL errors, is logged and turns into a null return, so
			// callers must check for null.
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Error creating NLSIdentifier. " + e);
		} finally
		{

			// Close errors are ignored so that cleanup can never replace the return value or the
			// logged error.
			if (rs != null)
			{
				try
				{
					rs.close();
				} catch (SQLException sqlex)
				{
				}
			}

			if (st != null)
			{
				try
				{
					st.close();
				} 
				catch (SQLException ex)
				{
				}
			}
		}

		return null;
	}
	

	// adds escaped single quote to string for SQL usage
	private String getSQLString(String value)
	{
		// Each single quote is doubled; for example, O'K becomes O''K, and a null input gives an
		// empty string.
		StringBuffer newBuf = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		if (value != null)
		{
			buf.append(value);
		}
		int bufLength = buf.length();
		for (int i = 0; i < bufLength; ++i)
		{
			if (buf.charAt(i) == '\'')
			{
				newBuf.append('\'');
			}
			newBuf.append(buf.charAt(i));
		}
		return newBuf.toString();
	}

	// get NLS_OPERATION
	public String getOperation()
	{
		return nlsOperation;
	}

	// get NLS_DECOMMISSIONED
	public String getDecommissioned()
	{
		return nlsDecommissioned;
	}

	// get NLS_CREATED
	public String getCreated()
	{
		return nlsCreated;
	}
	
}
