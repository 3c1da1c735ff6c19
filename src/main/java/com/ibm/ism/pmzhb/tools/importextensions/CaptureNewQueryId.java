/*
 * Maps query ids from the import file to the QUERYID the target database holds for the same APP
 * and CLAUSENAME. The pairs go into a static map read through getCurrentQueryId. Each call scans
 * every object element of the whole owner document, not only the given element, and runs one
 * lookup per object. The map is shared across instances and calls, and a later pair for the same
 * original id replaces the earlier one.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ExportObject;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Captures the mapping from the original query ids to the query ids
 * found in the target database. 
 */
public class CaptureNewQueryId implements ImportExtension,Constants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	/**
	 * Original QUERYID to target QUERYID; get returns null for ids never mapped.
	 */
	final static HashMap<Integer,Integer> queryIds = new HashMap<Integer,Integer>();
	
	public static Integer getCurrentQueryId(Integer originalId) {
		return queryIds.get(originalId);
	}

	/* 
	 * Looks up the current query id for every object of the import file. 
	 * @see com.ibm.ism.pmzhb.tools.ImportExtension#processObject(java.sql.Connection, java.io.PrintStream, org.w3c.dom.Element, int)
	 */
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
		
		Integer originalId=null;
		Integer currentId=null;
		Object currentIdObj=null;
		// Starting from the document root means repeated calls rescan and requery the same
		// objects.
		Element rootElement = e.getOwnerDocument().getDocumentElement();
    	NodeList columnNodes= rootElement.getElementsByTagName("object");
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode=(Element)columnNodes.item(columnIndex);
			// The cast throws ClassCastException if QUERYID is returned as anything other than an
			// Integer.
			originalId=(Integer)ExportObject.getObjectValue(columnNode, "QUERYID");
			// Reset for each object so a match found for the previous object is not reused.
			currentId=null;

			String app=(String)ExportObject.getObjectValue(columnNode, "APP");
			String clauseName=(String)ExportObject.getObjectValue(columnNode, "CLAUSENAME");

			PreparedStatement pstmt = null;
			pstmt = con.prepareStatement("select QUERYID from QUERY where APP=? and CLAUSENAME=?");
			pstmt.setObject(1, app);
			pstmt.setString(2, clauseName);
			ResultSet rs = pstmt.executeQuery();
			// Only the first matching row is used; getInt turns SQL NULL into 0.
			if (rs.next()) {
				currentId=rs.getInt("QUERYID");
			}
			rs.close();
			pstmt.close();
			// A pair is stored only when both ids are known; for example, file id 12 matched to
			// database id 340 stores 12 -> 340.
			if (currentId!=null&&originalId!=null) {
				log.println("Query ID Mapping "+originalId+" ---> "+currentId);
				queryIds.put(originalId, currentId);
			}
		}
		return true;
	}

}
