/*
 * Chooses a table and an index storage partition for the target database and writes them for every
 * table named by the import. Each partition is resolved through a chain of lookups: MAXVARS first,
 * then the live MAXTABLE or MAXSYSINDEXES row, then the first DBSTORAGEPARTITION domain value, and
 * finally the literal default when all come back blank. Both processObject overloads repeat that
 * chain and then call updateStoragePartition for each TABLENAME column, one reading the DOM and
 * one the parsed model. The lookup helpers swallow SQL errors and return null, so a failed query
 * just moves on to the next source.
 */
package com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.model.ObjectExport;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//this ImportExtension will set storagepartition for table and index non-null and with correct table and index
public class SetDefaultStoragePartition implements ImportExtension, Constants {

	/**
	 * Sets the table partition on the table's MAXTABLECFG row and the index partition on all its
	 * MAXSYSINDEXES rows; a table name with no rows updates nothing and raises no error.
	 */
	void updateStoragePartition(Connection con, String tablename, String sp, String indexSP) throws Exception {
		PreparedStatement pstmt = con.prepareStatement("update maxtablecfg set storagepartition=? where tablename=?");
		pstmt.setString(1, sp);
		pstmt.setString(2, tablename);
		pstmt.executeUpdate();
		pstmt.close();
		pstmt = con.prepareStatement("update maxsysindexes set storagepartition=? where tbname=?");
		pstmt.setString(1, indexSP);
		pstmt.setString(2, tablename);
		pstmt.executeUpdate();
		pstmt.close();
	}
	
	/**
	 * Returns false after the updates unless a database error is thrown.
	 */
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {
		log.println("Fixing STORAGEPARTITON");
		String sp = "MAXIMO";
		String indexSP = "MAXIMO";
		log.println("DEFAULT VALUES=" + sp + ", index storagepartition=" + indexSP);
		String foundValue = null;
		boolean found = false;
		Statement stmt = null;
		
		
		// Example: if MAXINSTTABLEPART holds only spaces, isNull treats it as missing and the
		// partition of the MAXVARS table in MAXTABLE is tried next.
		foundValue = getMaxvarValue(con, log, "MAXINSTTABLEPART");
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select storagepartition from maxtable where tablename='MAXVARS'");	
		}
		if (isNull(foundValue)) {
			// With order by rowstamp and only the first row read, the value with the lowest
			// rowstamp wins.
			foundValue = queryResult(con, log, "select value from alndomain where domainid='DBSTORAGEPARTITION' order by rowstamp");
		}
		if (isNull(foundValue)) {
			log.println("Using default table storage partition : " + sp);
		} else {
			sp = foundValue;
		}

		foundValue = getMaxvarValue(con, log,"MAXINSTINDEXPART");
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select storagepartition from maxsysindexes where tbname='MAXTABLE'");
		}
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select value from alndomain where domainid='DBSTORAGEPARTITION' order by rowstamp");
		}
		if (isNull(foundValue)) {
			log.println("Using default index storage partition : " + indexSP);
		} else {
			indexSP = foundValue;
		}
		
		Element rootElement = e.getOwnerDocument().getDocumentElement();
    	// Every column element in the document is checked, not only those under e, so each
    	// table-name column of each object is updated.
    	NodeList objectNodes = rootElement.getElementsByTagName("column");
    	for (int columnIndex = 0; columnIndex < objectNodes.getLength(); columnIndex++) {
    		Element objectNode = (Element) objectNodes.item(columnIndex);
    		if (objectNode.getAttribute("name").equals("TABLENAME")) {
    			String value = null;
    			Node valueNode = objectNode.getFirstChild();
    			// Walks the children for the first node named value, passing over whitespace text
    			// and other nodes; a TABLENAME column with no value child updates nothing.
    			while (valueNode != null && !"value".equals(valueNode.getNodeName())) {
    				valueNode = valueNode.getNextSibling();
    				if (valueNode == null ) {
    					break;
    				}
    			}
    			if (valueNode != null) {
    				// The text content is used untrimmed as the table name.
    				value = valueNode.getTextContent();
    				log.println("Setting storagepartition=" + sp + ", index storagepartition=" + indexSP + " for table " + value);
    				updateStoragePartition(con, value, sp, indexSP);
    			}
    		}
    	}
		return false;
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Processable o, int mode)
			throws Exception {
		log.println("Fixing STORAGEPARTITON");
		String sp = "MAXIMO";
		String indexSP = "MAXIMO";
		String foundValue = null;
		boolean found = false;
		Statement stmt = null;
		
		
		foundValue = getMaxvarValue(con, log, "MAXINSTTABLEPART");
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select storagepartition from maxtable where tablename='MAXVARS'");	
		}
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select value from alndomain where domainid='DBSTORAGEPARTITION' order by rowstamp");
		}
		if (isNull(foundValue)) {
			log.println("Using default table storage partition : " + sp);
		} else {
			sp = foundValue;
		}

		foundValue = getMaxvarValue(con, log,"MAXINSTINDEXPART");
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select storagepartition from maxsysindexes where tbname='MAXTABLE'");
		}
		if (isNull(foundValue)) {
			foundValue = queryResult(con, log, "select value from alndomain where domainid='DBSTORAGEPARTITION' order by rowstamp");
		}
		if (isNull(foundValue)) {
			log.println("Using default index storage partition : " + indexSP);
		} else {
			indexSP = foundValue;
		}
		// A whole export and an object within it both resolve to the root, so all objects are
		// scanned; other Processable kinds update nothing.
		ObjectExport root = null;
		if (o instanceof ObjectExport) {
			root =(ObjectExport) o;
		} else if (o instanceof XMLObject) {
			root = ((XMLObject) o).getRoot();
		}
		if (root != null) {
			for (XMLObject objectNode: root.getObjects()) {
				for (XMLColumn columnNode : objectNode.getColumns()) {
					if (columnNode.getName().equals("TABLENAME")) {
						String value = null;
						value = columnNode.getValue().getInnerText();
        			
						log.println("Setting storagepartition=" + sp + ", index storagepartition=" + indexSP + " for table " + value);
						updateStoragePartition(con, value, sp, indexSP);
					}
				}
			}
		}
		return false;		
	}
	
	/**
	 * Treats null, empty and whitespace-only strings alike, so a blank setting falls through to
	 * the next source in the lookup chain.
	 */
	public boolean isNull(String s) {
		return (s == null || "".equals(s.trim()));
	}
	
	/**
	 * Returns the first VARVALUE for the name, or null when no row exists or the query fails; a
	 * failure is only logged.
	 */
	private String getMaxvarValue(Connection con, PrintStream log, String varname) {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String value = null;
		try {
			pstmt = con.prepareStatement("select varvalue from maxvars where varname=?");
			pstmt.setString(1, varname);
			rs = pstmt.executeQuery();
			if (rs != null) {
				if (rs.next()) {
					value = rs.getString(1);
				}
			}
			// Closing here and clearing the references lets the finally block skip them, so it
			// closes them only when the try block threw first.
			if (rs != null) {
				rs.close();
				rs = null;
			}
			pstmt.close();
			pstmt = null;
		} catch (SQLException sqle) {
			log.println("Caught exception getting maxvar value for "+varname+" : " + sqle.getMessage());
			value = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException rse) {
					log.println("WARNING: unable to close resultset");
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					log.println("WARNING: unable to close prepared statement");
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Returns column 1 of the first row as a string, or null when there are no rows or any
	 * SQLException occurs; every caller passes a constant query from this class.
	 */
	private String queryResult(Connection con, PrintStream log, String sql) {
		Statement stmt = null;
		ResultSet rs = null;
		String value = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs != null) {
				if (rs.next()) {
					value = rs.getString(1);
				}
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
			stmt.close();
			stmt = null;
		} catch (SQLException sqle) {
			log.println("Caught exception executing query: " + sql + " : " + sqle.getMessage());
			value = null;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException rse) {
					log.println("WARNING: unable to close resultset");
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					log.println("WARNING: unable to close statement");
				}
			}
		}
		
		return value;
	}

}
