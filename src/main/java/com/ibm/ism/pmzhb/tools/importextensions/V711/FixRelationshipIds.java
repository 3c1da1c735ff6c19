package com.ibm.ism.pmzhb.tools.importextensions.V711;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fixes foreign key references in related tables for imported objects whose
 * primary key in the database differs from the one in the export document.
 * 
 * The name of the primarykeyid for the tables is determined from the name field
 * of the maxsequence table.
 * 
 * The import extension must run after the import.
 */
public class FixRelationshipIds implements ImportExtension, Constants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final String CONTENTUID = "CONTENTUID";

	private class Updateinfo {
		static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
		private String targetTableName;
		private String targetFieldName;
		private String contentUID;
		private Long newId;

		public Long getNewId() {
			return newId;

		}

		public void setNewId(Long newValue) {
			this.newId = newValue;
		}

		public String getTargetFieldName() {
			return targetFieldName;
		}

		public void setTargetFieldName(String targetFieldName) {
			this.targetFieldName = targetFieldName;
		}

		public String getTargetTableName() {
			return targetTableName;
		}

		public void setTargetTableName(String targetTableName) {
			this.targetTableName = targetTableName;
		}

		public String getContentUID() {
			return contentUID;
		}

		public void setContentUID(String contentUID) {
			this.contentUID = contentUID;
		}

	}

	// Each sub-array contains:
	// The table name of the referenced object
	// The table name holding the foreign key
	// The column name of the foreign key
	// These information are collected in order to identify those instances
	// whose foreign key ids might have been changed during the import and
	// therefore should be fixed.
	public static final String[][] idsToBeFixed = { // new rules go here:
	{ "PMZHBPMAT", "PMZHBWMAAS", "AGENT_ID" },
			{ "PMZHBSMPLT", "PMZHBSMPTD", "PMZHBSMPLTID_SOURCE" },
			{ "PMZHBSMPLT", "PMZHBSMPTD", "PMZHBSMPLTID_TARGET" },
			{ "PMZHBWATUG", "PMZHBWATUD", "ATTR_NAME_ALIAS_GROUP_ID" },
			{ "PMZHBWATUG", "PMZHBWATUD", "UNIQUENESS_SCOPE_GROUP_ID" },
			{ "PMZHBWRAR", "PMZHBWTN", "BACKUP_RAR_ID" },
			{ "PMZHBWRAR", "PMZHBWTN", "RESOURCE_ALLOCATION_RECORD_ID" },
			{ "PMZHBWTCLGR", "PMZHBWTN", "COLOC_GROUP_ID" },
			{ "PMZHBWTN", "PMZHBPLAI", "TOPOLOGYNODEINSTANCEID" },
			{ "PMZHBWTN", "PMZHBSMPLT", "PMZHBWTNID_EXECUTING" },
			{ "PMZHBWTN", "PMZHBSMPLT", "PMZHBWTNID_TARGET" },
			{ "PMZHBWTN", "PMZHBSMPTR", "PMZHBWTNID" },
			{ "PMZHBWTN", "PMZHBWATUD", "TOPOLOGY_NODE_ID" },
			{ "PMZHBWTN", "PMZHBWTN", "GROUP_TEMPLATE_NODE_ID" },
			{ "PMZHBWTN", "PMZHBWTN", "PARENT_NODE_ID" },
			{ "PMZHBWTN", "PMZHBWTR", "TARGET_NODE_ID" },
			{ "PMZHBWTOPO", "PMZHBWATUD", "TOPOLOGY_ID" },
			{ "PMZHBWTOPO", "PMZHBWTR", "TOPOLOGY_ID" },
			{ "PMZHBWTNOP", "PMZHBSMPLT", "PMZHBWTNOPID" },
			{ "PMZHBWTNOPIF", "PMZHBSMTOM", "PMZHBWTNOPIFID" },
			{ "PMZHBWTNOPIF", "PMZHBSMTPM", "PMZHBWTNOPIFID" } };

	/**
	 * This import extension fixes the foreign key references to those instances
	 * whose ids have been changed during the import.
	 * 
	 * @see com.ibm.ism.pmzhb.tools.ImportExtension#processObject(java.sql.Connection,
	 *      java.io.PrintStream, org.w3c.dom.Element, int)
	 */
	public boolean processObject(Connection con, PrintStream log, Element e,
			int mode) throws Exception {
		// Only runs once, after the whole export document has been imported, so every target row
		// already exists when references are rewritten.
		if (e.getNodeName().equals("objectExport") && mode == 1) {
			fixRelationshipIds(con, log, e);

		}
		return true;
	}

	private void fixRelationshipIds(Connection con, PrintStream log, Element e)
			throws SQLException {
		// Updates are collected first and run only after all objects are scanned, so no lookup
		// below sees a row this pass has already rewritten.
		ArrayList<Updateinfo> updateInfos = new ArrayList<Updateinfo>();
		NodeList objectNodes = e.getElementsByTagName("object");
		for (int objectIndex = 0; objectIndex < objectNodes.getLength(); objectIndex++) {
			Element objectNode = (Element) objectNodes.item(objectIndex);
			String tableName = objectNode.getAttributes()
					.getNamedItem("name").getNodeValue();
			// A table with no row in maxsequence gives no name, and its objects are skipped.
			String uniqueIndexName = getUniqueIndexName(tableName, con, log);
			String contentUID = getColumnValue(CONTENTUID, objectNode);
			String uniqueIndexValue = getColumnValue(uniqueIndexName,
					objectNode);
			// Objects without a CONTENTUID or without a primary key value in the document are
			// skipped, since neither the new nor the old id can be known.
			if (!isEmpty(contentUID) && !isEmpty(uniqueIndexValue)) {
				// In the next line, "uniqueIndexValue" contains the old ID for
				// the object currently referenced by the
				// nodeValue "contentUID".
				log.println(tableName + ":" + uniqueIndexName + ":"
						+ uniqueIndexValue + ":" + contentUID);
				// Now, check whether there is known foreign key relationship to
				// this object by comparing the tablename against the table
				// names contained in the column 0 of "idsToBeFixed
				for (int i = 0; i < idsToBeFixed.length; i++) {
					String[] fixInfo = idsToBeFixed[i];
					String sourceTableName = fixInfo[0];
					String targetTable = fixInfo[1];
					String targetField = fixInfo[2];
					log.println("sourceTableName:" + sourceTableName
							+ " tableName:" + tableName + " fieldName:"
							+ uniqueIndexName);
					// One table can match several rules, for example PMZHBWTN matches eight, so
					// one changed id can queue updates in several tables.
					if (sourceTableName.equals(tableName)) {
						// Get the new ID from the database.
						Long newId = getCurrentIndexValuefromDatabase(tableName,
								uniqueIndexName, contentUID, con, log);
						// The document's key value must be a plain integer, or parseLong throws
						// NumberFormatException.
						Long oldId = Long.parseLong(uniqueIndexValue);

						log.println("oldId:" + oldId + ":" + "newId:" + newId);
						if (!oldId.equals(newId)) {
							log.println("store for update");
							updateInfos = addUpdateInfos(updateInfos,
									contentUID, oldId, newId, targetTable,
									targetField, con, log);
						}
					}
				}
			}
		}
		log.println("Number of updates: " + updateInfos.size());
		for (Updateinfo updateInfo : updateInfos) {
			// Table and column names come only from idsToBeFixed, so they are joined into the SQL;
			// the values are bound as parameters.
			PreparedStatement stmt = con.prepareStatement("update "
					+ updateInfo.getTargetTableName() + " set "
					+ updateInfo.getTargetFieldName()
					+ " = ? where contentuid = ?");
			try {
				log.println("update " + updateInfo.getTargetTableName() + " set "
						+ updateInfo.getTargetFieldName() + " = "
						+ updateInfo.getNewId() + " where contentuid = '"
						+ updateInfo.getContentUID() + "'");
				stmt.setObject(1, updateInfo.getNewId());
				stmt.setString(2, updateInfo.getContentUID());
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		}

	}


	/**
	 * Returns the value of the column "columnName" from the current
	 * "objectNode", if it exists, "" otherwise.
	 * 
	 * @param columnName
	 * @param objectNode
	 * @return
	 */
	public String getColumnValue(String columnName, Element objectNode) {
		// Only direct child "column" elements are scanned; when several share the name, the last
		// one wins.
		Node firstColumnNode = objectNode.getFirstChild();
		String columnValue = "";
		for (Node currentColumnNode = firstColumnNode; currentColumnNode != null; currentColumnNode = currentColumnNode
				.getNextSibling()) {
			if (currentColumnNode.getNodeType() == Node.ELEMENT_NODE) {
				Element currentColumn = (Element) currentColumnNode;
				if ("column".equals(currentColumnNode.getNodeName())) {
					String actualColumnName = currentColumn
							.getAttribute("name");
					if (actualColumnName.equals(columnName)) {
						columnValue = currentColumn
								.getElementsByTagName("value").item(0)
								.getTextContent();
					}
				}
			}
		}
		return columnValue;
	}

	/**
	 * Returns the name of the pimry key field for the table "nodeName" as
	 * stored in the "maxsequence" table inside the database.
	 * 
	 * @param nodeName
	 * @param con
	 * @param log
	 * @return
	 * @throws SQLException
	 */
	private String getUniqueIndexName(String nodeName, Connection con,
			PrintStream log) throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select name from maxsequence"
				+ " where tbname = ?");
		try {
			stmt.setString(1, nodeName);
			ResultSet rs = stmt.executeQuery();
			// A table with no maxsequence row has no name: null.
			String uniqueIndexName = rs.next() ? rs.getString(1) : null;
			rs.close();
			return uniqueIndexName;
		} finally {
			stmt.close();
		}
	}

	/**
	 * Searches in the table "targetTable" in the database for all entries
	 * having CONTENTUID like importContext(first part of contentUID):% and
	 * targetField = oldId
	 * 
	 * @param updateInfos
	 * @param contentUID
	 * @param oldId
	 * @param newId
	 * @param targetTable
	 * @param targetField
	 * @param con
	 * @param log
	 * @return
	 * @throws SQLException
	 */
	private ArrayList<Updateinfo> addUpdateInfos(
			ArrayList<Updateinfo> updateInfos, String contentUID, Long oldId,
			Long newId, String targetTable, String targetField, Connection con,
			PrintStream log) throws SQLException {
		// The part before the first ':' is the import context, e.g. "ctx1:42" gives "ctx1", so
		// only rows of the same import context are matched.
		String importContext = contentUID.split(":")[0];
		PreparedStatement stmt = con
				.prepareStatement("select contentUID from " + targetTable
						+ " where " + CONTENTUID + " like ? and "
						+ targetField + " = ?");
		try {
			// The context and its ':' separator are used as a LIKE prefix, so "ctx1:%" does not
			// match rows whose context is "ctx10".
			stmt.setString(1, importContext + ":%");
			// Only rows still pointing at the old id are collected; one object can produce several
			// updates, one per referencing row.
			stmt.setLong(2, oldId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String targetContentUID = rs.getString(1);
				Updateinfo updateInfo = new Updateinfo();
				updateInfo.setTargetTableName(targetTable);
				updateInfo.setTargetFieldName(targetField);
				updateInfo.setNewId(newId);
				updateInfo.setContentUID(targetContentUID);
				updateInfos.add(updateInfo);
				log.println("UpdateInfo" + targetTable + ":" + targetField + ":"
						+ targetContentUID + ":" + importContext + ":" + oldId);
			}
			rs.close();
		} finally {
			stmt.close();
		}
		return updateInfos;
	}

	/**
	 * With the "contentUID" given, the ID stored in the "indexName"-column for
	 * the entry in "tableName" inside the database is reported.
	 * 
	 * @param tableName
	 * @param indexName
	 * @param contentUID
	 * @param con
	 * @param log
	 * @return currentIdValue
	 * @throws SQLException
	 */
	private Long getCurrentIndexValuefromDatabase(String tableName,
			String indexName, String contentUID, Connection con, PrintStream log)
			throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select " + indexName
				+ " from " + tableName + " where " + CONTENTUID + " = ?");
		try {
			stmt.setString(1, contentUID);
			ResultSet rs = stmt.executeQuery();
			// A CONTENTUID with no row leaves the cursor past the end and getLong throws; a SQL NULL
			// key comes back as 0.
			rs.next();
			Long currentIdValue = rs.getLong(1);
			rs.close();
			return currentIdValue;
		} finally {
			stmt.close();
		}
	}

	public static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}
	
}
