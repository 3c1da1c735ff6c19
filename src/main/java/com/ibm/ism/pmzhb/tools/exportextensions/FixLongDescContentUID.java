/*
 * Walks an exported object tree to find each object element whose name attribute is
 * LONGDESCRIPTION, and rebuilds its CONTENTUID from the parent object's key columns. processObject
 * gathers the long descriptions with a work queue, and getColValue and getChildNodeByName read a
 * named column's value element. fixLongDescContentUID asks AddKeyColumns over the given connection
 * for the parent table's key columns and writes the joined uid back into the DOM. The mode
 * argument is not read and the result is always true.
 */
package com.ibm.ism.pmzhb.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.AddKeyColumns;
import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* If a Longdescription's contentuid consists only of digits, commas and dots, the proper contentuid gets recreated
 * from the key columns of the parent object
 */
public class FixLongDescContentUID implements ExportExtension,Constants {
static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
	+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
	+ "US Government Users Restricted Rights - Use, duplication or\n"
	+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
	
	int called=0;		
	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
		
		
		// Work queue seeded with the root element: elements are taken from the front, and all
		// descendant object elements of a non-matching element, at any depth, are appended to the
		// back.
		List<Element> longdescs=new LinkedList<Element>();
		List<Element> stack=new LinkedList<Element>();
		stack.add(e);
		while(!stack.isEmpty()){
			Element curr=stack.remove(0);
			String attribute=curr.getAttribute("name");
			// A long description element ends the descent at that point, so nothing below it is
			// queued from it.
			if("LONGDESCRIPTION".equals(attribute)){
				longdescs.add(curr);
			}else{
				NodeList currNodes=curr.getElementsByTagName("object");
				for (int i = 0; i < currNodes.getLength(); i++) {
					stack.add((Element)currNodes.item(i));
				}
			}
		}
		
		//if contentuid consists only of digits, commas and dots, fix it
		
		for (Element longdesc : longdescs) {
			// Example: a CONTENTUID of "1,234.5" matches the pattern and is rebuilt, while
			// "PMZHB|ITEM|A" contains letters and is kept; a missing column gives null and is
			// skipped.
			String value=getColValue("CONTENTUID", log, longdesc);
			if(value!=null && value.matches("[\\d,\\.]+")){
				log.println("Fixing autogenereated contentuid in Longdescription: "+value);
				fixLongDescContentUID(con, log, longdesc);
			}	
		}
				
		
		return true;
	}

	/**
	 * Returns the trimmed text of the value element of the column named col, or null when there is
	 * no such column or the column has no value element.
	 */
	private String getColValue(String col,PrintStream log,Element e) throws SQLException{
	    Element columnNode=getChildNodeByName(col, log, e);
	    if(columnNode!=null){
	    	return columnNode.getTextContent().trim();
	    }else{
	    	return null;
	    }
	}
	
	/**
	 * Searches all descendant column elements of e, not only direct children, and stops at the
	 * first whose name equals col exactly; if that column has no value element the result is null,
	 * even when a later column of the same name has one.
	 */
	private Element getChildNodeByName(String col,PrintStream log,Element e) throws SQLException{
	    NodeList columnNodes=e.getElementsByTagName("column");
	    int length=columnNodes.getLength();
	    for (int columnIndex = 0; columnIndex < length; columnIndex++) {
	    	Node node=columnNodes.item(columnIndex);
	    	if(node instanceof Element){
				Element columnNode=(Element)node;
				String colName=columnNode.getAttribute("name");
				if(colName.equals(col)){
					NodeList list=columnNode.getElementsByTagName("value");
					if(list.getLength()>0){
						return (Element)list.item(0);
					}else{
						return null;
					}
				}
	    	}
		}
		return null;
	}
	

	private void fixLongDescContentUID(Connection con,PrintStream log,Element node) throws SQLException{
		Node parentNode = node.getParentNode();
		if(node instanceof Element){
			Element parentElement=(Element)parentNode;
			String parentName = parentElement.getAttribute("name");
			// The key columns come back as one comma-separated string, so "ITEMNUM,ITEMSETID"
			// becomes a two-element array.
			String[] keyCols = AddKeyColumns.getKeyColumns(con, parentName).split(",");
			// Example: parent ITEM with ITEMNUM=1001 and ITEMSETID=SET1 gives
			// PMZHB|ITEM|1001|SET1; a key column missing from the element is skipped and adds no
			// separator.
			String prefix="PMZHB|"+parentName;
			String result=prefix;

			for (String keyCol : keyCols) {
				String colValue = getColValue(keyCol, log, parentElement);
				if(colValue!=null){
					result+="|"+colValue;
				}
			}
			// If no key column had a value, a random hexadecimal suffix is appended so the uid is
			// more than the bare prefix.
			if(result.equals(prefix)){
				log.println("No Key Columns found for Element "+parentName+". Generating random number");
				result=prefix+"|"+Long.toHexString((long)(Math.random()*Long.MAX_VALUE));
			}
			// A uid of 50 or more characters is cut to its first 49, so a 60-character key is
			// written as 49 characters.
			if(result.length()>= 50){
				log.println("generated key too long, trimming...");
				result = result.substring(0,49);
			}
			// The value element is fetched, not the column, so setTextContent replaces only the
			// value text.
			Node contentuid=getChildNodeByName("CONTENTUID", log, node);
			log.println("Setting contenuid to "+contentuid);
			contentuid.setTextContent(result);
		}
	}

}
