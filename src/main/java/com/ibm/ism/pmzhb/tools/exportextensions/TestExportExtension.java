/*
 * Appends one marker column to the object element per call, named BEFORE_CONTENTUID in mode 0 and
 * AFTER_CONTENTUID in mode 1, whose value carries this instance's call count. Any other mode
 * returns false without changing the element or the count.
 */
package com.ibm.ism.pmzhb.tools.exportextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TestExportExtension implements ExportExtension,Constants {
static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
	+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	
	/**
	 * Calls handled by this instance; the value text uses the count before it is incremented, so
	 * the first call writes BEFORE__0 or AFTER__0.
	 */
	int called=0;		
	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
	
		// Both nodes are created by the element's owner document, since DOM only lets a node be
		// appended within the document that created it.
		Element newColumnElement = e.getOwnerDocument().createElement("column");
		newColumnElement.setAttribute("dataType", "java.lang.String");
		Node valueNode= e.getOwnerDocument().createElement("value");
		
		if(mode==0){
			log.println("called before export of "+e.getAttribute("name"));
			newColumnElement.setAttribute("name", "BEFORE_CONTENTUID");
			valueNode.setTextContent("BEFORE__"+this.called);
		} else if (mode==1){
			log.println("called after export of "+e.getAttribute("name"));
			newColumnElement.setAttribute("name", "AFTER_CONTENTUID");
			valueNode.setTextContent("AFTER__"+this.called);			
		} else {
			// unknown mode
			return false;
		}
		// The value is attached to the column before the column is attached to the object, so the
		// object never holds a column without its value.
		newColumnElement.appendChild(valueNode);
		e.appendChild(newColumnElement);
		this.called++;
		log.println("called "+this.called+" times");
		return true;
	}

	

}
