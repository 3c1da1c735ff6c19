/*
 * Links job tasks to nested job plans by id. All JPNUM to JOBPLANID pairs are read from JOBPLAN
 * into a map. Then every column named NESTEDJPNUM anywhere in e's document is looked up, and a
 * known number has its id written to JOBTASK with an update. The database changes; the DOM is only
 * read.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FixNestedJobPlans implements ImportExtension, Constants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" + 
		"5724-W78\n" + 
		"(C) Copyright Example Corp. 2010\n" + 
		"All Rights Reserved\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Sets the id on every JOBTASK row carrying this NESTEDJPNUM, not only on rows that came from
	 * the import document.
	 */
	void updateNestedJobPlanId(Connection con, String nestedJpNum, Integer nestedJobPlanId) throws Exception
	{
		PreparedStatement pstmt = con.prepareStatement("update JOBTASK set NESTEDJOBPLANID=? where NESTEDJPNUM=?");
		pstmt.setInt(1, nestedJobPlanId);
		pstmt.setString(2, nestedJpNum);
		pstmt.executeUpdate();
		pstmt.close();
	}
	
	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {
		log.println("Fixing NESTEDJOBPLANS");
		
		// Load all jobplans into a map
		Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("select JPNUM, JOBPLANID from JOBPLAN");
        HashMap<String,Integer> jobPlans = new HashMap<String,Integer>();
        while ( rs.next() ) {
           	// A JPNUM that occurs in two rows keeps the id of the row read last.
           	jobPlans.put(rs.getString("JPNUM"), new Integer(rs.getInt("JOBPLANID")));
        }
        rs.close();
        stmt.close();
        log.println("Loaded " + jobPlans.size() + " jobplan ids");
        
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("column");
		for (int columnIndex=0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("NESTEDJPNUM")) {
				// The trimmed text of the whole column is the key. A number absent from the map is
				// skipped without a log line, and a number that appears in several columns is
				// updated once per column.
				String nestedJpNum = columnNode.getTextContent().trim();
				if (jobPlans.get(nestedJpNum) != null) {
					log.println("Setting NESTEDJOBPLANID to " + jobPlans.get(nestedJpNum) + " for NESTEDJPNUM " + nestedJpNum);
					updateNestedJobPlanId(con, nestedJpNum, jobPlans.get(nestedJpNum));
				}
			}
		}
		// Returns false on every path that completes.
		return false;
	}
}
