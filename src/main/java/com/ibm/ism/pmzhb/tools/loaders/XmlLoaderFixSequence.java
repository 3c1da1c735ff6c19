package com.ibm.ism.pmzhb.tools.loaders;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After the XML import, restarts each listed table's sequence just past the table's current maximum id.
 */
public class XmlLoaderFixSequence extends XmlLoader
{
	PreparedStatement pstmt;
	/**
	 * tableList keeps the MAXSEQUENCE rows in order. The maps are keyed by table name, so a
	 * repeated name overwrites its map entries but appears twice in the list.
	 */
	List<String> tableList = new ArrayList<String>(); 
	Map<String,String> sequenceMap = new HashMap<String,String>();
	Map<String,String> idMap = new HashMap<String,String>();
	/**
	 	* Loads the content of an XML file and then resets the table sequences.
	 	*
	 	* @param inputFile File from which to load the content
	 	* @param con Connection to database
	 	* @param log The PrintStream for log messages to output
	 	* @param dbIn Integer indicating Database type 1, 2 or 3
	 	* @throws Exception Exception thrown to indicate error
	 	**/
	@Override
	public void loadContent(File inputFile, Connection con, PrintStream log, int dbIn) throws Exception
	{
		super.loadContent(inputFile, con, log, dbIn);
		fixSequences(con);
	}

	/**
	 * All failures are caught here, so a failed sequence reset never fails the load itself.
	 */
	protected void fixSequences(Connection c) 
	{
		try {
			getTableInformation(c);
			// sequence names cannot be bound as parameters, so the DDL is built per table
			Statement stmt1 = c.createStatement();
			for(String tableName: tableList) {
				// The try is per table, so one failing table does not stop the remaining tables.
				try{
					// On an empty table, max() yields SQL NULL and getInt returns 0, so the
					// restart value is 1.
					int max = getMaxValueForTable(tableName, idMap.get(tableName), c);
					stmt1.executeUpdate("ALTER SEQUENCE " + sequenceMap.get(tableName) + " RESTART WITH " + (max + 1));
				}catch(SQLException e){
					e.printStackTrace();
				}
			}
			stmt1.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getTableInformation(Connection c) throws Exception{
		Statement stmt = c.createStatement();
		// The second LIKE has no wildcard, so it matches only LONGDESCRIPTION exactly.
		ResultSet rs = stmt.executeQuery("select tbname,sequencename,name from MAXSEQUENCE where tbname like 'PMZHB%' or tbname like 'LONGDESCRIPTION'");
		while(rs.next()) {
			String tbname = rs.getString("TBNAME");
			String tableid= rs.getString("NAME");
			String sequence = rs.getString("SEQUENCENAME");
			tableList.add(tbname);
			sequenceMap.put(tbname,sequence);
			idMap.put(tbname, tableid);
		}
		rs.close();
		stmt.close();
	}

	public int getMaxValueForTable(String tableName, String indexColumnName, Connection c) throws Exception{
		Statement stmt = c.createStatement();
		try {
			String query = "select max("+indexColumnName+") from "+ tableName;
			ResultSet rs = stmt.executeQuery(query);
			// An aggregate query without GROUP BY always returns exactly one row.
			rs.next();
			int index = rs.getInt(1);
			rs.close();
			return index;
		} finally {
			stmt.close();
		}
	}
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.";

}
