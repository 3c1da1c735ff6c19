/*
 * Renumbers ATTRIBUTENO values in an import document before it is applied, using only reads from
 * the database. Every MAXOBJECTCFG object in the owning document is handled if its OBJECTNAME
 * already exists in maxobjectcfg. The highest stored attributeno of that object seeds a counter,
 * and its nested MAXATTRIBUTECFG objects are visited in document order. Each call takes the
 * counter and returns it, so numbers carry from one attribute to the next. An attribute already in
 * maxattributecfg gets its stored number written into the document. A new attribute gets the
 * counter plus one, and the counter advances. Only the DOM's value elements are changed.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This import extension checks for the number of existing attributes of an object.
 * The max ATTRIBUTENUMBER is considered and incremented. This represents the next 
 * ATTRIBUTENUMBER for new attributes.
 * 
 * For attributes, that are not existing anyhow, the ATTRIBUTENUMBER is set to this 
 * incremented number, therefore avoiding conflicts. Existing attributes keep the
 * ATTRIBUTENUMBER stored in the database.
 *
 */
public class FixAttributeNumberBeforeUpdate implements ImportExtension, Constants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" + 
		"5724-W78\n" + 
		"(C) Copyright Example Corp. 2010\n" + 
		"All Rights Reserved\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	static boolean debug = false;
	/**
	 * Uses e only to reach its owner document, so every MAXOBJECTCFG object anywhere in it is
	 * processed on each call, whichever element was passed. The mode is not read, and the method
	 * returns true whenever no exception escapes.
	 */
	public boolean processObject(Connection con, PrintStream log, 
			Element e, int mode) throws Exception {
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("object");
		for (int columnIndex=0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("MAXOBJECTCFG")) {
				processMaxObject(con, log, columnNode);
			}
		}
		return true;
	}
	/**
	 * getElementsByTagName searches all descendants, so this loop also sees the columns of nested
	 * MAXATTRIBUTECFG objects. The last OBJECTNAME column in document order wins, and objectName
	 * stays null when none is found.
	 */
	private void processMaxObject(Connection con, PrintStream log, Element e) throws SQLException {
		String objectName = null;
        NodeList columnNodes = e.getElementsByTagName("column");
        for (int columnIndex=0; columnIndex < columnNodes.getLength(); columnIndex++) {
        	Element columnNode = (Element) columnNodes.item(columnIndex);
		  	if (columnNode.getAttribute("name").equals("OBJECTNAME")) {
		  		objectName = columnNode.getTextContent().trim();
		  	}
		}
        // Attributes are renumbered only for objects already in maxobjectcfg; for an object not
        // yet stored, the document is left as it is.
        boolean exists = objectExists(con, log, objectName);
        if (exists) {
        	// The counter starts at the highest stored ATTRIBUTENO, say 12. It is threaded through
        	// each processMaxAttribute call, so new attributes get 13, 14 and so on in document
        	// order.
        	int noAttributes = getNumberOfAttributes(con, log, objectName);
        	log.println("processing "+noAttributes+" attributes of object "+objectName);
        	NodeList childNodes = e.getElementsByTagName("object");
        	for (int childIndex=0; childIndex<childNodes.getLength(); childIndex++) {
        		Element childNode = (Element) childNodes.item(childIndex);
        		if (childNode.getAttribute("name").equals("MAXATTRIBUTECFG")) {
        			noAttributes = processMaxAttribute(con, log, objectName, noAttributes, childNode);
        		}
        	}
        } else {
        	log.println("object "+objectName+" does not exists.");
        }
	}
	/**
	 * Returns the counter, raised by one only when the attribute is not stored yet and has an
	 * ATTRIBUTENO column. Only the first such column is rewritten, because the method returns from
	 * inside the loop.
	 */
	private int processMaxAttribute(Connection con, PrintStream log, String objectName, int noAttributes, Element e) throws SQLException {
		String attributeName = null;
        NodeList columnNodes = e.getElementsByTagName("column");
        for (int columnIndex=0; columnIndex<columnNodes.getLength(); columnIndex++) {
        	Element columnNode = (Element) columnNodes.item(columnIndex);
		  	if (columnNode.getAttribute("name").equals("ATTRIBUTENAME")) {
		  		attributeName = columnNode.getTextContent().trim();
		  	}
		}
        boolean exists = attributeExists(con, log, objectName, attributeName);
        columnNodes = e.getElementsByTagName("column");
        for (int columnIndex=0; columnIndex<columnNodes.getLength(); columnIndex++) {
        	Element columnNode = (Element) columnNodes.item(columnIndex);
        	if (columnNode.getAttribute("name").equals("ATTRIBUTENO")) {
        		// A stored attribute is forced back to its database number, replacing whatever
        		// number the import file carries for it.
        		if (exists) {
        			int attributeNumber = getAttributeNumber(con, log, objectName, attributeName);
        			setAttributeNumber(con, log, columnNode, objectName, attributeName, attributeNumber);
        			log.println("update "+objectName+"."+attributeName+".ATTRIBUTENO = "+attributeNumber+"");
        		} else { 
        			// With the counter at 12 the new attribute gets 13, and the increment below
        			// makes the next new attribute 14.
        			setAttributeNumber(con, log, columnNode, objectName, attributeName, noAttributes+1);
        			log.println("setting "+objectName+"."+attributeName+".ATTRIBUTENO = "+(noAttributes+1)+"");
        			noAttributes++;
        		}
        		return noAttributes;
        	}
        }
        return noAttributes;
	}
	/**
	 * Returns the attributeno of the first matching row, or 0 when no row matches.
	 */
	private int getAttributeNumber(Connection con, PrintStream log, String objectName, String attributeName) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select attributeno from maxattributecfg where "
				+ "attributename = ? and objectname=?");
		stmt.setString(1, attributeName);
		stmt.setString(2, objectName);
		ResultSet rs = stmt.executeQuery();
		int noAttributes = 0;
		if(rs.next()) {
			noAttributes = rs.getInt(1);
		}
		rs.close();
		stmt.close();
		return noAttributes;
	}
	/**
	 * Writes the number into every value element below the column; nothing is sent to the
	 * database.
	 */
	private void setAttributeNumber(Connection con, PrintStream log, Element columnNode, String objectName, String attributeName, int attributeNo) {
		NodeList valueNodes = columnNode.getElementsByTagName("value");
		for (int valueIndex=0; valueIndex<valueNodes.getLength(); valueIndex++) {
			Element valueNode = (Element) valueNodes.item(valueIndex);
			valueNode.setTextContent(Integer.toString(attributeNo));
		}
	}
	/**
	 * Only the first returned row is checked, and its name is compared case-insensitively with the
	 * requested one.
	 */
	private boolean objectExists(Connection con, PrintStream log, String objectName) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select objectname from maxobjectcfg where "
				+ "objectname=?");
		stmt.setString(1, objectName);
		ResultSet rs = stmt.executeQuery();
		boolean exists = false;
		if(rs.next()&&rs.getString(1).equalsIgnoreCase(objectName)) {
			log.println("object ["+objectName+"] exists ");
			exists = true;
		}
		rs.close();
		stmt.close();
		return exists;
	}
	/**
	 * True only when the first matching row's name equals attributeName ignoring case.
	 */
	private boolean attributeExists(Connection con, PrintStream log, String objectName, String attributeName) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select attributename from maxattributecfg where "
				+ "attributename = ? and objectname=?");
		stmt.setString(1, attributeName);
		stmt.setString(2, objectName);
		ResultSet rs = stmt.executeQuery();
		boolean exists = false;
		if(rs.next()&&rs.getString(1).equalsIgnoreCase(attributeName)) {
			exists = true;
		}
		rs.close();
		stmt.close();
		return exists;
	}
	/**
	 * max over no rows gives SQL NULL, which getInt reads as 0, so an object without attributes
	 * gets 1 for its first new attribute.
	 */
	private int getNumberOfAttributes(Connection con, PrintStream log, String objectName) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select max(attributeno) from "
				+ "maxattributecfg where objectname=?");
		stmt.setString(1, objectName);
		ResultSet rs = stmt.executeQuery();
		int noAttributes = 0;
		if(rs.next()) {
			noAttributes = rs.getInt(1);
		}
		rs.close();
		stmt.close();
		return noAttributes;
	}
}
