/*
 * Works on the whole owner document, not only the given element: it reads the PROCESSNAME column,
 * asks the database for the highest PROCESSREV stored under that name, and writes that number plus
 * one into each PROCESSREV column's value. The mode argument is ignored and the result is always
 * true.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Sets the PROCESSREV of the imported workflow to the next revision
 * after the highest existing revision for its PROCESSNAME.
 */
public class AddNewWorkflowRevision implements ImportExtension,Constants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
	
	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
	    log.println("Start AddNewWorkflowRevision");
	    Element rootElement = e.getOwnerDocument().getDocumentElement();
        NodeList columnNodes= rootElement.getElementsByTagName("column");
		// If several PROCESSNAME columns exist the last one wins; if none exists the empty name is
		// queried.
		String processName= "";
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
    		Element columnNode=(Element)columnNodes.item(columnIndex);
    		if(columnNode.getAttribute("name").equals("PROCESSNAME")){
    			processName=columnNode.getTextContent().trim();
    			log.println("ProcessName "+processName);
    		}
    	}
		PreparedStatement stmt = con.prepareStatement("select max(processrev) from wfprocess where processname = ?");
		int processRev;
		try {
			stmt.setString(1, processName);
			ResultSet rs = stmt.executeQuery();
			// An aggregate max yields exactly one row, so next() is not checked; with no earlier
			// revisions max is SQL NULL, getInt returns 0 and the revision becomes 1, while
			// revisions 1 to 3 give 4.
			rs.next();
			processRev = rs.getInt(1)+1;
			rs.close();
		} finally {
			stmt.close();
		}
		
        columnNodes= rootElement.getElementsByTagName("column");
	    for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
	    	Element columnNode=(Element)columnNodes.item(columnIndex);
	    	if(columnNode.getAttribute("name").equals("PROCESSREV")){
				// A PROCESSREV column without a value element makes item(0) null and this line
				// throws.
				columnNode.getElementsByTagName("value").item(0).setTextContent(""+processRev);
				log.println("Setting process revision to maximum: "+processRev);
				
	    	}
	    }
		log.println("End AddNewWorkflowRevision");
		return true;
	}
	
}
