package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Import extension that sets the storage partition of indexes for tables named in the imported
 * data to the instance default.
 */
public class SetDefaultStoragePartitionIndex implements ImportExtension, Constants {

	/**
	 * Constant field holding the copyright information
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc." + "\n"
			+ "5724-W78" + "\n" + "(C) Copyright Example Vendor Inc. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or" + "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * Updates every maxsysindexes row for the table, so all its indexes get the same partition.
	 */
	void updateStoragePartition(Connection con, String name, String sp) throws Exception {
		PreparedStatement pstmt = con
				.prepareStatement("update maxsysindexes set storagepartition=? where tbname=?");
		pstmt.setString(1, sp);
		pstmt.setString(2, name);
		pstmt.executeUpdate();
		pstmt.close();
	}

	public boolean processObject(Connection con, PrintStream log, Element e, int mode)
			throws Exception {

		/*
		 * Read the default STORAGEPARTITION for the "instance" from MAXVARS table
		 */
		log.println("Fixing STORAGEPARTITON");
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery("select varvalue from maxvars where varname='" + "MAXINSTTABLEPART" + "'" );
		// Kept when MAXVARS has no MAXINSTTABLEPART row or the row has a null value.
		String sp = "MAXIMO"; // Default value; just in case it is not set in MAXVARS
		if (rs.next())
		{
			String varValue = rs.getString("varvalue");
			if (varValue != null) {
				sp = varValue;
			}
		}
		rs.close();
		stmt.close();

		Element rootElement = e.getOwnerDocument().getDocumentElement();
		// Every column named NAME in the whole document is treated as a table name, whatever
		// object it belongs to.
		NodeList objectNodes = rootElement.getElementsByTagName(COLUMN_TAG);
		for (int columnIndex = 0; columnIndex < objectNodes.getLength(); columnIndex++) {
			Element objectNode = (Element) objectNodes.item(columnIndex);
			if (objectNode.getAttribute(NAME_ATTRIBUTE).equals("NAME")) {
				String value = null;

				// Finds the first child named value; a column with no children leaves valueNode
				// null and is skipped.
				Node valueNode = objectNode.getFirstChild();
				while (valueNode != null && !VALUE_TAG.equals(valueNode.getNodeName())) {
					valueNode = valueNode.getNextSibling();
				}
				if (valueNode != null) {
					value = valueNode.getTextContent();
					log.println("Setting storagepartition=" + sp + " for table " + value);
					updateStoragePartition(con, value, sp);
				}

			}
		}
		// Always returns false, unlike the other extensions, which return true.
		return false;
	}
}
