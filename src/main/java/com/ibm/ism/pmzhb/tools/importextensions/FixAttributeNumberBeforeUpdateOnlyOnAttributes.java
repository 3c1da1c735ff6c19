/*
 * Renumbers ATTRIBUTENO in every MAXATTRIBUTECFG object of an import document, wherever it sits,
 * before the import is applied. Each such object names its own OBJECTNAME and ATTRIBUTENAME. For
 * an object already in maxobjectcfg, a stored attribute gets its database number written into the
 * document. A new attribute gets that object's highest stored attributeno plus a running count of
 * new attributes. That count is created per processObject call and passed through
 * processMaxAttribute and adjustMaxAttribute as an argument and return value. The database is only
 * read, and only DOM value elements change.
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
public class FixAttributeNumberBeforeUpdateOnlyOnAttributes implements ImportExtension, Constants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" + 
		"5724-W78\n" + 
		"(C) Copyright Example Corp. 2010\n" + 
		"All Rights Reserved\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	static boolean debug = false;
	/**
	 * Resets the count to 0 on each call and shares it across all MAXATTRIBUTECFG objects of the
	 * document, whichever object they belong to. e serves only to reach the document, and mode is
	 * not read.
	 */
	public boolean processObject(Connection con, PrintStream log, 
			Element e, int mode) throws Exception {
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("object");
		int newAttributeCount = 0;
		for (int columnIndex=0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("MAXATTRIBUTECFG")) {
				newAttributeCount = processMaxAttribute(con, log, columnNode, newAttributeCount);
			}
		}
		return true;
	}
	/**
	 * Takes OBJECTNAME and ATTRIBUTENAME from the columns below e, the last match of each winning.
	 * Returns the count unchanged when the object is not in maxobjectcfg.
	 */
	private int processMaxAttribute(Connection con, PrintStream log, Element e, int newAttributeCount) throws SQLException {
		String objectName = null;
		String attributeName = null;
        NodeList columnNodes = e.getElementsByTagName("column");
        for (int columnIndex=0; columnIndex < columnNodes.getLength(); columnIndex++) {
        	Element columnNode = (Element) columnNodes.item(columnIndex);
		  	if (columnNode.getAttribute("name").equals("OBJECTNAME")) {
		  		objectName = columnNode.getTextContent().trim();
		  	}
		  	if (columnNode.getAttribute("name").equals("ATTRIBUTENAME")) {
		  		attributeName = columnNode.getTextContent().trim();
		  	}
		}
        boolean objectExists = objectExists(con, log, objectName);
        if (objectExists) {
        	// The maximum is queried again for every attribute. Nothing is written to the database
        	// here, so it stays the same for all attributes of one object within a call.
        	int noAttributes = getNumberOfAttributes(con, log, objectName);
        	log.println("processing "+noAttributes+" attributes of object "+objectName);
        	newAttributeCount = adjustMaxAttribute(con, log, objectName, attributeName,  noAttributes,  e,  newAttributeCount);
        } else {
        	log.println("object "+objectName+" does not exists.");
        }
        return newAttributeCount;
	}
	/**
	 * Only the first ATTRIBUTENO column is rewritten; without one, the count comes back unchanged
	 * even for an attribute that is not stored.
	 */
	private int adjustMaxAttribute(Connection con, PrintStream log, String objectName, String attributeName, int noAttributes, Element e, int newAttributeCount) throws SQLException {
		boolean attributeExists = attributeExists(con, log, objectName, attributeName);
        NodeList columnNodes = e.getElementsByTagName("column");
        for (int columnIndex=0; columnIndex<columnNodes.getLength(); columnIndex++) {
        	Element columnNode = (Element) columnNodes.item(columnIndex);
        	if (columnNode.getAttribute("name").equals("ATTRIBUTENO")) {
        		if (attributeExists) {
        			int attributeNumber = getAttributeNumber(con, log, objectName, attributeName);
        			setAttributeNumber(con, log, columnNode, objectName, attributeName, attributeNumber);
        			log.println("update "+objectName+"."+attributeName+".ATTRIBUTENO = "+attributeNumber+"");
        		} else { 
        			// The count is raised before use. With a stored maximum of 10, the first new
        			// attribute gets 11 and a second new attribute of that object gets 12. The
        			// count spans objects, so a following new attribute of an object whose maximum
        			// is 5 gets 5 + 3 = 8.
        			newAttributeCount++; 
        			int newAttributeNumber = noAttributes + newAttributeCount;
        			setAttributeNumber(con, log, columnNode, objectName, attributeName, noAttributes + newAttributeCount);
        			log.println("setting "+objectName+"."+attributeName+".ATTRIBUTENO = "+newAttributeNumber);
        		}
        		return newAttributeCount;
        	}
        }
        return newAttributeCount;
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
	 * Sets every value element below the column to the number; no SQL is issued.
	 */
	private void setAttributeNumber(Connection con, PrintStream log, Element columnNode, String objectName, String attributeName, int attributeNo) {
		NodeList valueNodes = columnNode.getElementsByTagName("value");
		for (int valueIndex=0; valueIndex<valueNodes.getLength(); valueIndex++) {
			Element valueNode = (Element) valueNodes.item(valueIndex);
			valueNode.setTextContent(Integer.toString(attributeNo));
		}
	}
	/**
	 * Compares only the first returned row, ignoring case.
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
	 * An object with no stored attributes yields SQL NULL, read as 0, so its new attributes are
	 * numbered from 1 plus the count.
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
