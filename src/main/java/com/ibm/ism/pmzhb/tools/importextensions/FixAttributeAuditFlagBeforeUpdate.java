/*
 * Preserves existing audit settings during import. For each MAXOBJECTCFG and MAXTABLECFG object in
 * the whole document whose name is already in the database's config tables, it overwrites the
 * imported EAUDITENABLED or EAUDITTBNAME value with the stored one. MAXATTRIBUTECFG objects nested
 * in an existing MAXOBJECTCFG get the same treatment for each attribute. Every lookup also reads
 * the matching non-config table, but only to log it. Objects not yet in the database keep their
 * imported values.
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

public class FixAttributeAuditFlagBeforeUpdate implements ImportExtension, Constants {

	/**
	 * Constant field holding the copyright information
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc." + "\n"
			+ "5724-W78" + "\n" + "(C) Copyright Example Vendor Inc. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or" + "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * The mode argument is ignored and the result is always true; e only serves to reach its owner
	 * document.
	 */
	public boolean processObject(Connection con, PrintStream log, Element e, int mode)
			throws Exception {
		// Starting from the document root means each call processes every object in the document,
		// whichever element e is.
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		// getElementsByTagName returns object elements at any depth, so nested MAXATTRIBUTECFG
		// objects also appear here; they match neither name and are handled through their parent
		// in processMaxObject.
		NodeList objectNodes = rootElement.getElementsByTagName(OBJECT_TAG);
		for (int columnIndex = 0; columnIndex < objectNodes.getLength(); columnIndex++) {
			Element objectNode = (Element) objectNodes.item(columnIndex);
			// Object names are compared exactly, so case must match.
			if (objectNode.getAttribute(NAME_ATTRIBUTE).equals("MAXOBJECTCFG")) {
				processMaxObject(con, log, objectNode);
			}
			else if (objectNode.getAttribute(NAME_ATTRIBUTE).equals("MAXTABLECFG")) {
				processMaxTable(con, log, objectNode);
			}
		}

		return true;
	}

	private void processMaxObject(Connection con, PrintStream log, Element e) throws SQLException {
		String objectName = null;
		// The column search covers all descendants, nested child objects included, and keeps the
		// last OBJECTNAME match; if there is none, objectName stays null.
		NodeList columnNodes = e.getElementsByTagName(COLUMN_TAG);
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute(NAME_ATTRIBUTE).equals("OBJECTNAME")) {
				objectName = columnNode.getTextContent().trim();
			}
		}

		// Nothing is rewritten, not even child attributes, unless the object already has a row in
		// maxobjectcfg.
		boolean exists = objectExists(con, log, objectName);
		if (exists) {
			// get the current value for MAXOBJECTCFG.EAUDITENABLED
			// and assign it to the imported EAUDITENABLED column
			int auditEnabled = getObjectAuditEnabledFlag(con, log, objectName);
			log.println("object " + objectName + " auditEnabled = " + auditEnabled);

			Element columnElement = getColumnElement(e, "EAUDITENABLED");
			if (columnElement != null) {
				log.println("setting EAUDITENABLED column value " + auditEnabled);
				// The int overload rewrites every value element under the column; a column with no
				// value element is left unchanged.
				setColumnValue(con, log, columnElement, auditEnabled);
			}

			// now go through MAXATTRIBUTECFG objects
			NodeList childNodes = e.getElementsByTagName(OBJECT_TAG);
			for (int childIndex = 0; childIndex < childNodes.getLength(); childIndex++) {
				Element childNode = (Element) childNodes.item(childIndex);
				if (childNode.getAttribute(NAME_ATTRIBUTE).equals("MAXATTRIBUTECFG")) {
					processMaxAttribute(con, log, objectName, childNode);
				}
			}
		} else {
			log.println("object " + objectName + " does not exists yet");
		}
	}

	private void processMaxTable(Connection con, PrintStream log, Element e) throws SQLException {
		String tableName = null;
		NodeList columnNodes = e.getElementsByTagName(COLUMN_TAG);
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute(NAME_ATTRIBUTE).equals("TABLENAME")) {
				// As with OBJECTNAME, the last TABLENAME column among all descendants wins.
				tableName = columnNode.getTextContent().trim();
			}
		}

		boolean exists = tableExists(con, log, tableName);
		if (exists) {
			// get the current value for MAXTABLECFG.EAUDITTBNAME
			// and assign it to the imported EAUDITTBNAME column
			String auditTableName = getAuditTableName(con, log, tableName);
			log.println("table " + tableName + " auditTableName = " + auditTableName);

			Element columnElement = getColumnElement(e, "EAUDITTBNAME");
			if (columnElement != null) {
				// A null name, from a missing row or an SQL NULL, leaves the imported EAUDITTBNAME
				// as it is and so adds no empty value element.
				if (auditTableName != null) {
					log.println("setting EAUDITTBNAME column value " + auditTableName);
					setColumnValue(con, log, columnElement, auditTableName);
				}
			}

		} else {
			log.println("table " + tableName + " does not exists yet");
		}
	}

	/**
	 * Returns 0 when maxobjectcfg has no row; the second query on maxobject only feeds the log
	 * line and does not change the result.
	 */
	private int getObjectAuditEnabledFlag(Connection con, PrintStream log, String objectName)
			throws SQLException {
		PreparedStatement stmt = con
				.prepareStatement("select eauditenabled from maxobjectcfg where objectname=?");
		stmt.setString(1, objectName);
		ResultSet rs = stmt.executeQuery();
		int auditEnabled = 0;
		if (rs.next()) {
			// JDBC getInt returns 0 for SQL NULL, so a NULL flag reads as 0.
			auditEnabled = rs.getInt(1);
		}
		rs.close();
		stmt.close();

		// 
		// for diagnostic purposes validate what the EAUDITENABLED is at MAXOBJECT table
		// 
		stmt = con.prepareStatement("select eauditenabled from maxobject where objectname=?");
		stmt.setString(1, objectName);
		rs = stmt.executeQuery();
		int _auditEnabled = 0;
		if (rs.next()) {
			_auditEnabled = rs.getInt(1);
		}
		log.println("### MAXOBJECT " + objectName + " EAUDITENABLED = " + _auditEnabled);
		rs.close();
		stmt.close();

		return auditEnabled;
	}

	/**
	 * Returns the maxtablecfg value or null; the maxtable query is only logged.
	 */
	private String getAuditTableName(Connection con, PrintStream log, String tableName)
			throws SQLException {
		PreparedStatement stmt = con
				.prepareStatement("select eaudittbname from maxtablecfg where tablename=?");
		stmt.setString(1, tableName);
		ResultSet rs = stmt.executeQuery();

		String auditTableName = null;
		if (rs.next()) {
			auditTableName = rs.getString(1);
		}
		rs.close();
		stmt.close();

		// 
		// for diagnostic purposes validate what the EAUDITTBNAME is at MAXTABLE
		// 
		stmt = con.prepareStatement("select eaudittbname from maxtable where tablename=?");
		stmt.setString(1, tableName);
		rs = stmt.executeQuery();
		String _auditTableName = null;
		if (rs.next()) {
			_auditTableName = rs.getString(1);
		}
		log.println("### MAXTABLE " + tableName + " EAUDITTBNAME = " + _auditTableName);
		rs.close();
		stmt.close();
		return auditTableName;
	}

	/**
	 * Same pattern as the object lookup, keyed by object and attribute name, with 0 when no row
	 * exists.
	 */
	private int getAttributeAuditEnabledFlag(Connection con, PrintStream log, String objectName,
			String attributeName) throws SQLException {
		PreparedStatement stmt = con
				.prepareStatement("select eauditenabled from maxattributecfg where objectname=? and attributename=?");
		stmt.setString(1, objectName);
		stmt.setString(2, attributeName);
		ResultSet rs = stmt.executeQuery();
		int auditEnabled = 0;
		if (rs.next()) {
			auditEnabled = rs.getInt(1);
		}
		rs.close();
		stmt.close();

		// 
		// for diagnostic purposes validate what the EAUDITENABLED is at MAXATTRIBUTE table
		// 
		stmt = con.prepareStatement("select eauditenabled from maxattribute where objectname=? and attributename=?");
		stmt.setString(1, objectName);
		stmt.setString(2, attributeName);
		rs = stmt.executeQuery();
		int _auditEnabled = 0;
		if (rs.next()) {
			_auditEnabled = rs.getInt(1);
		}
		log.println("### MAXATTRIBUTE " + objectName + "." + attributeName + " EAUDITENABLED = "
				+ _auditEnabled);
		rs.close();
		stmt.close();

		return auditEnabled;
	}

	/**
	 * Writes the decimal text of the value, for example 1 becomes "1", into every value
	 * descendant.
	 */
	private void setColumnValue(Connection con, PrintStream log, Element columnElement, int columnValue) {
		NodeList valueNodes = columnElement.getElementsByTagName("value");
		for (int valueIndex = 0; valueIndex < valueNodes.getLength(); valueIndex++) {
			Element valueNode = (Element) valueNodes.item(valueIndex);
			valueNode.setTextContent(Integer.toString(columnValue));
		}
	}

	/**
	 * Unlike the int overload, only the first value element is rewritten; if there is none, a new
	 * value element is appended, but only for a non-null value.
	 */
	private void setColumnValue(Connection con, PrintStream log, Element columnElement,
			String columnValue) {
		NodeList valueNodes = columnElement.getElementsByTagName("value");
		int valueIndex = 0;
		if (valueIndex < valueNodes.getLength()) {
			Element valueNode = (Element) valueNodes.item(valueIndex);
			valueNode.setTextContent(columnValue);
		}
		else {
			// if the value is null, don't create a new <value> element
			if (columnValue != null)
			{
				log.println("Creating value element for element " + columnElement.getNodeName());
				// create a new <value> element
				Element valueElement = columnElement.getOwnerDocument().createElement("value");
				valueElement.setTextContent(columnValue);
				columnElement.appendChild(valueElement);
			}
		}

	}

	/**
	 * The attribute name comes from the last ATTRIBUTENAME column under e, or stays null when
	 * there is none.
	 */
	private void processMaxAttribute(Connection con, PrintStream log, String objectName, Element e)
			throws SQLException {
		String attributeName = null;
		NodeList columnNodes = e.getElementsByTagName(COLUMN_TAG);
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute(NAME_ATTRIBUTE).equals("ATTRIBUTENAME")) {
				attributeName = columnNode.getTextContent().trim();
			}
		}

		boolean exists = attributeExists(con, log, objectName, attributeName);
		if (exists) {
			// get the current value for MAXATTRIBUTECFG.EAUDITENABLED
			// and assign it to the imported EAUDITENABLED column
			int auditEnabled = getAttributeAuditEnabledFlag(con, log, objectName, attributeName);
			log.println("object " + objectName + " attribute " + attributeName + " auditEnabled = "
					+ auditEnabled);

			Element columnElement = getColumnElement(e, "EAUDITENABLED");
			if (columnElement != null) {
				log.println("setting EAUDITENABLED column value " + auditEnabled);
				setColumnValue(con, log, columnElement, auditEnabled);
			}
		} else {
			log.println("object " + objectName + " attribute " + attributeName
					+ " does not exist yet");
		}

	}

	/**
	 * Returns the first column descendant with the given name in document order, or null when none
	 * matches.
	 */
	private Element getColumnElement(Element objectElement, String columnName) {
		NodeList columnNodes = objectElement.getElementsByTagName(COLUMN_TAG);
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			Element columnElement = (Element) columnNodes.item(columnIndex);
			if (columnElement.getAttribute(NAME_ATTRIBUTE).equals(columnName)) {
				return columnElement;
			}
		}
		return null;
	}

	private boolean objectExists(Connection con, PrintStream log, String objectName)
			throws SQLException {
		PreparedStatement stmt = con
				.prepareStatement("select objectname from maxobjectcfg where objectname=?");
		stmt.setString(1, objectName);
		ResultSet rs = stmt.executeQuery();
		boolean exists = false;
		// Short-circuit evaluation means getString runs only when a row came back; only the first
		// row is compared, ignoring case.
		if (rs.next() && rs.getString(1).equalsIgnoreCase(objectName)) {
			log.println("object [" + objectName + "] exists ");
			exists = true;
		}

		rs.close();
		stmt.close();
		return exists;
	}

	private boolean tableExists(Connection con, PrintStream log, String tableName)
			throws SQLException {
		PreparedStatement stmt = con
				.prepareStatement("select tablename from maxtablecfg where tablename=?");
		stmt.setString(1, tableName);
		ResultSet rs = stmt.executeQuery();
		boolean exists = false;
		// Same first-row, case-insensitive check as objectExists, run against maxtablecfg.
		if (rs.next() && rs.getString(1).equalsIgnoreCase(tableName)) {
			log.println("object [" + tableName + "] exists ");
			exists = true;
		}

		rs.close();
		stmt.close();
		return exists;
	}

	private boolean attributeExists(Connection con, PrintStream log, String objectName,
			String attributeName) throws SQLException {
		PreparedStatement stmt = con
				.prepareStatement("select attributename from maxattributecfg where attributename = ? and objectname=?");
		// Bind order follows the placeholders: attribute name first, then object name.
		stmt.setString(1, attributeName);
		stmt.setString(2, objectName);
		ResultSet rs = stmt.executeQuery();
		boolean exists = false;
		if (rs.next() && rs.getString(1).equalsIgnoreCase(attributeName)) {
			exists = true;
		}

		rs.close();
		stmt.close();
		return exists;

	}

}
