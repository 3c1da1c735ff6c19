/*
 * Exports a database object and the objects related to it as an XML "objectStructure" document,
 * written to a file or to standard output. The three-argument exportObjectStructure loads the
 * MAXOBJECTCFG rows into a static map and builds the root "object" element. It then adds sequence
 * overrides from MAXSEQUENCE, and listRelatedTables recurses through MAXRELATIONSHIP rows, adding
 * a nested "object" for each relationship it accepts. Instance fields maxDepth and addKeyColumns
 * must be set by exportObjectStructure before the recursion reads them; the object map and
 * relationship statement are static and shared by all instances.
 */
package com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.service.MaximoResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportObjectStructure implements Constants {

	/**
	 * Prepared once, on the first connection that reaches listRelatedTables, and reused by every
	 * later call and instance with only its parameter rebound.
	 */
	private static PreparedStatement pstmt;
	/**
	 * Upper-case object name mapped to that MAXOBJECTCFG row, itself keyed by upper-case column
	 * name; filled once by getObjects and shared by all instances.
	 */
	private static HashMap<String, HashMap<String, String>> objects = null;
	/**
	 * Holds "PARENTNAME:RELATIONSHIPNAME" keys so that each relationship from a given parent is
	 * judged only once per exporter.
	 */
	private HashSet<String> visitedRelationships = new HashSet<String>();
	private static boolean followAllRelationShips = false;
	/**
	 * Compared against the recursion level in listRelatedTables, where the root's children are
	 * listed at level 2.
	 */
	private int maxDepth = 0;
	private boolean addKeyColumns = false;
	private PrintStream output;
	private MaximoResolver maximoResolver = null;

	public ExportObjectStructure() {
		this(null);
	}

	public ExportObjectStructure(MaximoResolver mxeResolver) {
		maximoResolver = mxeResolver;
	}

	public void getObjects(Connection c) throws Exception {
		// The map is loaded only while it is null, so later calls return at once even with a
		// different connection.
		if (objects == null) {
			objects = new HashMap<String, HashMap<String, String>>();
			Statement stmt = c.createStatement();
			ResultSet rs = stmt.executeQuery("select * from MAXOBJECTCFG");
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next()) {
				HashMap<String, String> columns = new HashMap<String, String>();
				int size = rsmd.getColumnCount();
				for (int lcv = 0; lcv < size; lcv++) {
					String columnName = rsmd.getColumnName(lcv + 1)
							.toUpperCase();
					columns.put(columnName, rs.getString(columnName));
				}
				objects.put(rs.getString("OBJECTNAME").toUpperCase(), columns);
			}
			rs.close();
		}
	}

	public void getSequences(Connection c, String tablename, Element parentElement)
			throws Exception {
		// ROWSTAMP is left out here because it is always given the MAXSEQ sequence below when the
		// table has that column.
		PreparedStatement pstmt = c
				.prepareStatement("select NAME,SEQUENCENAME from MAXSEQUENCE where TBNAME=? and NAME<>'ROWSTAMP'");
		pstmt.setString(1, tablename);
		ResultSet rs = pstmt.executeQuery();
		while (rs.next()) {
			String attributeName = rs.getString("NAME");
			String sequenceName = rs.getString("SEQUENCENAME");
			Element columnOverrideElement = parentElement.getOwnerDocument()
					.createElement("columnOverride");
			parentElement.appendChild(columnOverrideElement);
			columnOverrideElement.setAttribute("name", attributeName);
			Element sequenceElement = parentElement.getOwnerDocument()
					.createElement("sequence");
			columnOverrideElement.appendChild(sequenceElement);
			sequenceElement.setAttribute("mode", "nextval");
			sequenceElement.setAttribute("name", sequenceName);
		}
		rs.close();
		pstmt.close();

		// Checks through JDBC metadata whether the table has a ROWSTAMP column, since MAXSEQUENCE
		// is not used for it.
		rs = c.getMetaData().getColumns(null, null, tablename, "ROWSTAMP");
		if (rs.next()) {
			Element columnOverrideElement = parentElement.getOwnerDocument()
					.createElement("columnOverride");
			parentElement.appendChild(columnOverrideElement);
			columnOverrideElement.setAttribute("name", "ROWSTAMP");
			Element sequenceElement = parentElement.getOwnerDocument()
					.createElement("sequence");
			columnOverrideElement.appendChild(sequenceElement);
			sequenceElement.setAttribute("mode", "nextval");
			sequenceElement.setAttribute("name", "MAXSEQ");
		}
		rs.close();
	}

	public void getParentValue(Element element, String columnName,
			String parentColumnName) throws Exception {
		// Strips bind markers and case, so a reference such as ":siteid " becomes parentValue
		// columnName "SITEID".
		parentColumnName = parentColumnName.replace(":", ""); //$NON-NLS-1$
		Element columnOverrideElement = element.getOwnerDocument()
				.createElement("columnOverride");
		element.appendChild(columnOverrideElement);
		columnOverrideElement.setAttribute("name", columnName);
		Element parentValueElement = element.getOwnerDocument()
				.createElement("parentValue");
		columnOverrideElement.appendChild(parentValueElement);
		parentValueElement.setAttribute("columnName", parentColumnName.trim()
				.toUpperCase());
	}
	
	public void getParentSequence(Connection c, Element element,
			String parentTable, String columnName) throws Exception {
		PreparedStatement pstmt = c
				.prepareStatement("select SEQUENCENAME from MAXSEQUENCE where TBNAME=? and NAME=?");
		pstmt.setString(1, parentTable);
		// The parent's id column is taken to be the table name plus "ID", e.g. ASSET gives
		// ASSETID.
		pstmt.setString(2, parentTable+"ID");
		ResultSet rs = pstmt.executeQuery();
		while (rs.next()) {			
			String sequenceName = rs.getString("SEQUENCENAME");
			Element columnOverrideElement = element.getOwnerDocument()
					.createElement("columnOverride");
			element.appendChild(columnOverrideElement);
			columnOverrideElement.setAttribute("name", columnName);
			Element sequenceElement = element.getOwnerDocument()
					.createElement("sequence");
			columnOverrideElement.appendChild(sequenceElement);
			// Uses "prevval" rather than "nextval", tying the child column to the sequence that
			// numbers the parent's id column.
			sequenceElement.setAttribute("mode", "prevval");
			sequenceElement.setAttribute("name", sequenceName);
		}
		rs.close();
		pstmt.close();
	}

	public void listRelatedTables(Connection c, Element parentElement, int indent)
			throws Exception {
		// With the root's children listed at level 2, maxDepth 3 yields the root, its children and
		// grandchildren; the level-4 call returns here, and the main default of 1 yields no
		// children at all.
		if (indent > maxDepth) {
			return;
		}
		if (pstmt == null) {
			pstmt = c
					.prepareStatement("select CHILD,NAME,WHERECLAUSE from MAXRELATIONSHIP where PARENT=?");
		}
		pstmt.setString(1, parentElement.getAttribute("name"));
		ResultSet rs = pstmt.executeQuery();
		// All rows are read into memory first because the recursive calls below rebind and re-run
		// the same shared statement.
		ArrayList<String[]> children = new ArrayList<String[]>();
		while (rs.next()) {
			children.add(new String[] { rs.getString("CHILD"),
					rs.getString("NAME"), rs.getString("WHERECLAUSE") });
		}
		rs.close();
		// The parent's id column name, e.g. tableName WORKORDER gives WORKORDERID, used both to
		// judge and to link relationships.
		String uniqueColumn = parentElement.getAttribute("tableName")
				.toUpperCase()
				+ "ID";  //$NON-NLS-1$
		int size = children.size();
		for (int lcv = 0; lcv < size; lcv++) {
			String[] row = children.get(lcv);
			// A child with no config row, no entity name, or a relationship with no name or where
			// clause falls to the else branch and becomes an XML comment.
			HashMap<String, String> columns = objects.get(row[0]);
			if (columns != null && columns.get("ENTITYNAME") != null
					&& row[1] != null && row[2] != null) {
				if (followAllRelationShips
						|| shouldFollowRelationship(parentElement, uniqueColumn, row[0], row[1], row[2])) {
					Element e = parentElement.getOwnerDocument().createElement(
							"object");
					e.setAttribute("name", row[0]);
					e.setAttribute("tableName", columns.get("ENTITYNAME"));
					// Key columns are fetched every time, but written only when requested; the
					// keyColumn attribute is what shouldFollowRelationship later reads on this
					// element as a parent.
					String keyColumns = AddKeyColumns.getKeyColumns(c, row[0]);
					if (addKeyColumns) {
						e.setAttribute("keyColumn", keyColumns);
					}
					e.setAttribute("relationshipName", row[1]);
					e.setAttribute("whereClause", row[2]);
					parentElement.appendChild(e);
					getSequences(c, columns.get("ENTITYNAME"), e);
					String uniqueAttribute = ":" + uniqueColumn;
					// For where clause "assetid=:assetid" under ASSET, the tokens are "assetid",
					// "=", ":assetid"; the right side matches, so getParentSequence gets column
					// "assetid".
					if (row[2].toLowerCase().contains(
							uniqueAttribute.toLowerCase())) {
						// Find the child column bound to the parent's unique id in the where clause
						StringTokenizer tokens = new StringTokenizer(row[2]
								.toLowerCase(), "= ", true);
						String leftToken = null;
						String rightToken = null;
						while (tokens.hasMoreTokens()) {
							String currentToken = tokens.nextToken();
							if (currentToken.equals("=")) {
								rightToken = tokens.nextToken();
								if (rightToken
										.equalsIgnoreCase(uniqueAttribute)) {
									getParentSequence(c, e, parentElement.getAttribute("tableName"), leftToken);
								} else if (leftToken
										.equalsIgnoreCase(uniqueAttribute)) {
									getParentSequence(c, e, parentElement.getAttribute("tableName"), rightToken);
								}
							}
							leftToken = currentToken;
						}
					}

					// Recursion stops only at maxDepth; with followAllRelationShips the visited
					// set is not consulted, so cycles repeat until that depth.
					listRelatedTables(c, e, indent + 1);
				}
			} else {
				Comment comment = parentElement.getOwnerDocument().createComment(
						"Object " + row[0] + " not found");
				parentElement.appendChild(comment);
			}
		}
	}

	/**
	 * The key is recorded before any test, so a relationship rejected once from a parent is never
	 * reconsidered for that parent.
	 */
	boolean shouldFollowRelationship(Element parentElement, String uniqueColumn,
			String child, String name, String whereClause) {
		if (visitedRelationships.contains(parentElement.getAttribute("name")
				+ ":" + name)) {
			return false;
		}
		visitedRelationships.add(parentElement.getAttribute("name") + ":"
				+ name);
		// When the where clause does not mention the parent's id column, every parent key column
		// must appear as a ":column" bind reference in it.
		if (!whereClause.toLowerCase().contains(uniqueColumn.toLowerCase())) {
			String[] parentKeys = parentElement.getAttribute("keyColumn")
					.split(",");
			for (int lcv2 = 0; lcv2 < parentKeys.length; lcv2++) {
				String sqlKey = ":" + parentKeys[lcv2].toLowerCase();
				if (!whereClause.toLowerCase().contains(sqlKey)) {
					return false;
				}
			}
		}
		HashMap objectAttributes = objects.get(child.toUpperCase());
		// Children flagged as main objects are not nested, nor is a relationship from an object
		// back to itself.
		if (((String) objectAttributes.get("MAINOBJECT")).equals("1")) {
			return false;
		}
		if (parentElement.getAttribute("name").equalsIgnoreCase(child)) {
			return false;
		}
		return true;
	}

	private MaximoResolver getMaximoResolver() {
		return maximoResolver;
	}

	public void exportObjectStructure(String objectName, int maxDepth, String outFileName, boolean addKeyColumns) throws Exception {
		boolean isFileStream = false;
		try {
			if (outFileName != null) {
				isFileStream = true;
				File outFile = new File(outFileName);
				File outDir = outFile.getParentFile();
				// Creates missing parent directories so a nested output path can be written.
				if (null != outDir && !outDir.exists()) {
					outDir.mkdirs();
				}
				output = new PrintStream(new FileOutputStream(outFileName));
			} else {
				output = System.out;
			}
			Document doc = exportObjectStructure(objectName, maxDepth, addKeyColumns);
			XmlHelper.serialize(doc, output);
		} finally {
			// Only a stream this method opened is closed, so System.out stays open.
			if (isFileStream) {
				output.close();
			}
		}
	}
	
	public Document exportObjectStructure(String objectName, int maxDepth, boolean addKeyColumns) throws Exception {
		// Upper-cased to match the keys of the object map.
		objectName = objectName.toUpperCase();
		this.maxDepth = maxDepth;
		this.addKeyColumns = addKeyColumns;
		Connection c = DBUtils.getConnection(this.getMaximoResolver());
		getObjects(c);
		HashMap<String, String> columns = objects.get(objectName);
		if (columns == null) {
			System.err.println("Object " + objectName + " not found");
			return null;
		} else {
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().newDocument();
			Element structureElement = doc
					.createElement("objectStructure");
			doc.appendChild(structureElement);
			Element e = doc.createElement("object");
			structureElement.appendChild(e);
			e.setAttribute("name", objectName);
			e.setAttribute("tableName", columns.get("ENTITYNAME"));
			String keyColumns = AddKeyColumns.getKeyColumns(c, objectName);
			if (addKeyColumns) {
				e.setAttribute("keyColumn", keyColumns);
			}
			getSequences(c, columns.get("ENTITYNAME"), e);
			// Starts at level 2, so the root counts as level 1 against maxDepth.
			listRelatedTables(c, e, 2);
			return doc;
		}
	}

	public static void main(String[] args) {
		try {
			String objectName = null;
			String outFileName = null;
			int maxDepth = 1;
			boolean addKeyColumns = true;
			for (int lcv = 0; lcv < args.length; lcv++) {
				// Accepted but ignored, since sequence overrides are always emitted.
				if (args[lcv].equals("-generateSequenceInfo")) {
					continue;
				} else if (args[lcv].startsWith("-objectname=")) {
					objectName = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else if (args[lcv].startsWith("-output=")) {
					outFileName = args[lcv].substring(args[lcv].indexOf('=') + 1);
				} else if (args[lcv].startsWith("-maxdepth")) {
					maxDepth = Integer.parseInt(args[lcv].substring(args[lcv].indexOf('=') + 1));
				} else if (args[lcv].startsWith("-addKeyColumns")) {
					String value = args[lcv].substring(args[lcv].indexOf('=') + 1);
					// Accepts "1" or any value Boolean.parseBoolean reads as true; anything else
					// disables key columns.
					addKeyColumns = value.equals("1") || Boolean.parseBoolean(value);
				} else if (args[lcv].startsWith("-followAllRelationships")) {
					// Sets the static flag, so it holds for every exporter in this process.
					followAllRelationShips = true;
				} else {
					System.out.println("[" + args[lcv] + "]");
					// Any unknown argument is echoed and clears the object name, forcing the usage
					// message below.
					objectName = null;
					break;
				}
			}
			if (objectName == null) {
				System.err.println("Usage: ExportObjectStructure -objectname=XXXXX [-output=XXXXX] [-maxdepth=NN] [-addKeyColumns=0/1] [-followAllRelationships]");
				return;
			}
			ExportObjectStructure exporter = new ExportObjectStructure();
			exporter.exportObjectStructure(objectName, maxDepth, outFileName, addKeyColumns);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
