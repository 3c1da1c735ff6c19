/*
 * Removes the columns SHOWINTOPO, PMCOMTOPOIMG, PMCOMFLOWSEQ and PMCOMFLOWSEQDOM from the direct
 * children of the given object element, whatever the mode, and always returns true.
 */
package com.ibm.ism.pmzhb.tools.exportextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.LinkedList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RemoveUIWidgets implements ExportExtension,Constants {
static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
	+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	
	int called=0;		
	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
	
		// Matches are collected first and removed afterwards because the child NodeList is live;
		// removing inside the loop would shift indexes and skip the sibling after each removed
		// column.
		LinkedList<Element> nodesToRemove = new LinkedList<Element>();
 	    NodeList columnNodes= e.getChildNodes();
		int length = columnNodes.getLength();
		for (int columnIndex = 0; columnIndex < length; columnIndex++) {
			Node node = columnNodes.item(columnIndex);
			if(node instanceof Element){
				Element columnNode=(Element)node;
				String colName=columnNode.getAttribute("name");
				// Only direct children are checked, so columns with these names inside nested
				// objects stay.
				if(colName.equals("SHOWINTOPO") 
						|| colName.equals("PMCOMTOPOIMG")
						|| colName.equals("PMCOMFLOWSEQ")
						|| colName.equals("PMCOMFLOWSEQDOM")){
					nodesToRemove.add(columnNode);
				}	 
			}
		}
		for (Element n : nodesToRemove) {
			// Progress is printed to System.out, not to the log stream passed in.
			System.out.println("Removing element "+n.getAttribute("name"));
			e.removeChild(n);
		}
		return true;
	}

	

}
