/*
 * Repairs relationship columns after an objectExport element has been imported, so that references
 * to imported rows use the ids those rows now have in the database. For each object element, it
 * looks up the table's unique index column in maxsequence. It then compares the id written in the
 * export with the id stored for the same CONTENTUID. Where they differ, it collects the rows in
 * dependent tables (listed in idsToBeFixed) from the same import context that still hold the old
 * id. All lookups finish before any update runs, so later lookups see pre-update values, and each
 * collected row is then updated by its CONTENTUID.
 */
package com.ibm.ism.pmzhb.tools.importextensions.V721;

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

public class FixRelationshipIds implements ImportExtension, 
		Constants {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Examplesoft\n" +
		"5724-W78\n" + 
		"(C) Copyright Examplesoft 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
	
	private static final String CONTENTUID = "CONTENTUID"; 
	
	/**
	 * Each row is {source table, target table, target field}: when an object of the source table
	 * has a new id, the target field of the target table is moved from the old id to the new one.
	 * A source may appear on several rows; PMZHBWTN appears on nine, two of them pointing back
	 * into PMZHBWTN itself. Both PMZHBSMPLN and PMZHBWTN point into PMZHBUPKGITEM.OBJECTID.
	 */
	public static final String[][] idsToBeFixed = {
		{"PMZHBPMAT", "PMZHBWMAAS", "AGENT_ID"},
		{"PMZHBSMPLT", "PMZHBSMPTD", "PMZHBSMPLTID_SOURCE"},
		{"PMZHBSMPLT", "PMZHBSMPTD", "PMZHBSMPLTID_TARGET"},
		{"PMZHBWATUG", "PMZHBWATUD", "ATTR_NAME_ALIAS_GROUP_ID"},
		{"PMZHBWATUG", "PMZHBWATUD", "UNIQUENESS_SCOPE_GROUP_ID"},
		{"PMZHBWRAR", "PMZHBWTN", "BACKUP_RAR_ID"},
		{"PMZHBWRAR", "PMZHBWTN", "RESOURCE_ALLOCATION_RECORD_ID"},
		{"PMZHBWTCLGR", "PMZHBWTN", "COLOC_GROUP_ID"},
		{"PMZHBWTN", "PMZHBPLAI", "TOPOLOGYNODEINSTANCEID"},
		{"PMZHBWTN", "PMZHBSMPLT", "PMZHBWTNID_EXECUTING"},
		{"PMZHBWTN", "PMZHBSMPLT", "PMZHBWTNID_TARGET"},
		{"PMZHBWTN", "PMZHBSMPTR", "PMZHBWTNID"},
		{"PMZHBWTN", "PMZHBWATUD", "TOPOLOGY_NODE_ID"},
		{"PMZHBWTN", "PMZHBWTN", "GROUP_TEMPLATE_NODE_ID"},
		{"PMZHBWTN", "PMZHBWTN", "PARENT_NODE_ID"},
		{"PMZHBWTN", "PMZHBWTR", "TARGET_NODE_ID"},
		{"PMZHBUPKG", "PMZHBUPKGITEM", "UPDATE_PACKAGE_ID"},
		{"PMZHBSMPLN", "PMZHBUPKGITEM", "OBJECTID"},
		{"PMZHBWTN", "PMZHBUPKGITEM", "OBJECTID"},
		{"PMZHBUPKG", "PMZHBWTOPO", "OWNER_ID"},
		{"PMZHBUPKGITEM", "PMZHBSMPLN", "SERVICEDEFINITIONORINSTANCEID"},
		{"PMZHBWTOPO", "PMZHBWATUD", "TOPOLOGY_ID"},
		{"PMZHBWTOPO", "PMZHBWTR", "TOPOLOGY_ID"},
		{"PMZHBWTNOP", "PMZHBSMPLT", "PMZHBWTNOPID"},
		{"PMZHBWTNOPIF", "PMZHBSMTOM", "PMZHBWTNOPIFID"},
		{"PMZHBWTNOPIF", "PMZHBSMTPM", "PMZHBWTNOPIFID"},
		};
	
	/**
	 * One pending update: set targetFieldName in targetTableName to newId on the row whose
	 * CONTENTUID is contentUID.
	 */
	private class Updateinfo {
	
		static final String IBM_COPYRIGHT = 
			"Licensed Materials - Property of Examplesoft\n" +
			"5724-W78\n" + 
			"(C) Copyright Examplesoft 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";
		
		private String targetTableName;
		private String targetFieldName;
		private String contentUID;
		private Long newId;
		
		
		public Long getNewId() {
			return newId;
		}
		public void setNewId(Long newValue) {
			newId = newValue;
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
	
	/**
	 * Only objectExport elements in mode 1 are processed. Every call returns true, whatever the
	 * element or mode.
	 */
	public boolean processObject(Connection con, 
												PrintStream log, 
												Element e, int mode) 
		throws Exception {
		
		if (e.getNodeName().equals("objectExport") && 
					mode == 1) {
			
			fixRelationshipIds(con, log, e);
			
		}
		
		return true;
	}
	
	private void fixRelationshipIds(Connection con, 
												PrintStream log, 
												Element e) 
		throws SQLException {
		
		// Updates are queued here and applied only after every object is scanned, so no old id is
		// rewritten while later objects are still being matched.
		ArrayList<Updateinfo> updateInfos = new ArrayList<Updateinfo>();
		
		NodeList objectNodes = e.getElementsByTagName("object");
		for (int i = 0; i < objectNodes.getLength(); i++) {
			Element objectNode = (Element) objectNodes.item(i);

			// get the name of the table/MBO
			String tableName = objectNode.getAttributes().getNamedItem("name").getNodeValue();
			String uniqueIndexName = getUniqueIndexName(tableName, con, log);

			String contentUID = getColumnValue(CONTENTUID, objectNode);
			// A null index name, from a table missing in maxsequence, matches no column, so this
			// value comes back empty.
			String uniqueIndexValue = getColumnValue(uniqueIndexName, objectNode);
			// Objects without a CONTENTUID or an exported id are skipped, since neither the
			// current id nor the old id could be determined.
			if (!FixRelationshipIds.isEmpty(contentUID) && !FixRelationshipIds.isEmpty(uniqueIndexValue)){
				log.println(tableName+":"+uniqueIndexName+":"+uniqueIndexValue+":"+contentUID);
				
				for (int idstofixIndex = 0; idstofixIndex < idsToBeFixed.length; idstofixIndex++) {
					String[] fixInfo = idsToBeFixed[idstofixIndex];
					String sourceTableName = fixInfo[0];
					String targetTable = fixInfo[1];
					String targetField = fixInfo[2];
					
					log.println("sourceTableName:" + sourceTableName + " tableName:" + tableName + " fieldName:" + uniqueIndexName);
					
					if (sourceTableName.equals(tableName)) {
						// The current id is queried again for every idsToBeFixed row whose source
						// matches, so a PMZHBWTN object triggers nine identical lookups.
						Long newId = getCurrentIndexValuefromDatabase(tableName, uniqueIndexName, contentUID, con, log);
						// The exported id must parse as a decimal long; otherwise
						// NumberFormatException propagates out of processObject.
						Long oldId = Long.parseLong(uniqueIndexValue);
						log.println("oldId:" + oldId + ":" + "newId:" + newId);
						
						// Long.equals compares values. For example, an export id of 1001 stored
						// now as 2045 queues rewrites of 1001 to 2045, while equal ids queue
						// nothing.
						if (!oldId.equals(newId)) {
							log.println("store for update");
							// relationships to PMZHBUPKGITEM.OBJECTID are only updated for items
							// whose object name matches the source table
							if (targetTable.equals("PMZHBUPKGITEM")
								&& targetField.equals("OBJECTID")) {
								updateInfos = addUpdateInfosForUpdatePackageItem(updateInfos, contentUID, oldId, newId, targetTable, targetField, sourceTableName, con, log);
							} 
							else {
								updateInfos = addUpdateInfos(updateInfos, contentUID, oldId, newId, targetTable, targetField, con, log);
							}
						}
					}
				}
			}
			
		}
		
		log.println("Number of updates: " + updateInfos.size());
		// Table and column names come from idsToBeFixed and are concatenated into the SQL, while
		// the id and CONTENTUID are bound as parameters. Each statement is closed in finally even
		// if the update fails.
		for (Updateinfo updateInfo : updateInfos) {
			PreparedStatement stmt = con.prepareStatement(
					"update " + updateInfo.getTargetTableName() + " " +
					"set " + updateInfo.getTargetFieldName() + " = ? " +
					"where contentuid = ?");
			log.println(
					"update " + updateInfo.getTargetTableName() + " " +
					"set " + updateInfo.getTargetFieldName() + " = " + updateInfo.getNewId() + " " +
					"where contentuid = '" + updateInfo.getContentUID() + "'");
			try {
				stmt.setLong(1, updateInfo.getNewId());
				stmt.setString(2, updateInfo.getContentUID());
				stmt.executeUpdate();
			} finally {
				stmt.close();
			}
		}
		
	}
	
	/**
	 * Scans only direct children of the object element. It returns the text of the first value
	 * element of the last column whose name attribute equals columnName, or "" when no such column
	 * exists.
	 */
	public String getColumnValue(String columnName, Element objectNode) {
		Node firstColumnNode = objectNode.getFirstChild();

		String columnValue = "";
		
		for (Node currentColumnNode = firstColumnNode; currentColumnNode != null; currentColumnNode 
			= currentColumnNode.getNextSibling()) {
			
			if( currentColumnNode.getNodeType() == Node.ELEMENT_NODE ) {
				Element currentColumn = (Element)currentColumnNode;
				
				if ("column".equals(currentColumnNode.getNodeName())) {
					String actualColumnName = currentColumn.getAttribute("name");
					
					if (actualColumnName.equals(columnName)) {
						columnValue = currentColumn.getElementsByTagName("value").item(0).getTextContent();
					}
				}
			}
		}
		
		return columnValue;
	}
	
	/**
	 * Reads the unique index column name for the table from maxsequence. The first row is used;
	 * a table with no row there gives null, and its objects are skipped.
	 */
	private String getUniqueIndexName(String nodeName, Connection con, PrintStream log)
	throws SQLException {
		PreparedStatement stmt = con.prepareStatement("select name from maxsequence where tbname = ?");
		try {
			stmt.setString(1, nodeName);
			ResultSet rs = stmt.executeQuery();
			String uniqueIndexName = rs.next() ? rs.getString(1) : null; 
			rs.close();
			return uniqueIndexName;
		} finally {
			stmt.close();
		}
	}

	/**
	 * Queues one update for every row of targetTable in the same import context whose targetField
	 * still equals oldId, then returns the same list it was given.
	 */
	private ArrayList<Updateinfo> addUpdateInfos(ArrayList<Updateinfo> updateInfos,
												String contentUID, Long oldId, Long newId,
												String targetTable, String targetField,
												Connection con,
												PrintStream log
												) 
	throws SQLException {
		// The import context is the CONTENTUID text before the first colon, so only rows from the
		// same import are rewritten. For example, "ctx1:abc" matches rows whose CONTENTUID starts
		// with "ctx1:", not those of "ctx10".
		String importContext = contentUID.split(":")[0];
		PreparedStatement stmt = con.prepareStatement("select contentUID from "+targetTable+" where CONTENTUID like ? and "+targetField+" = ?");
		try {
			// The trailing colon in the pattern keeps contexts that merely share a prefix apart.
			stmt.setString(1, importContext+":%");
			stmt.setLong(2, oldId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String targetContentUID = rs.getString(1);
				Updateinfo updateInfo = new Updateinfo();
				updateInfo.setTargetTableName(targetTable);
				updateInfo.setTargetFieldName(targetField);
				updateInfo.setNewId(newId);
				updateInfo.setContentUID(targetContentUID);
				updateInfos.add(updateInfo) ;
				log.println("UpdateInfo"+targetTable+":"+targetField+":"+targetContentUID+":"+importContext+":"+oldId);
			}
			rs.close();
		} finally {
			stmt.close();
		}
		
		return updateInfos;
	}
	

	/**
	 * Works like addUpdateInfos but also reads objectName and queues only rows whose objectName
	 * equals sourceTableName, ignoring case. It is needed because ids of PMZHBSMPLN and PMZHBWTN
	 * share the OBJECTID column.
	 */
	private ArrayList<Updateinfo> addUpdateInfosForUpdatePackageItem(ArrayList<Updateinfo> updateInfos,
												String contentUID, Long oldId, Long newId,
												String targetTable, String targetField, String sourceTableName,
												Connection con,
												PrintStream log
												) 
	throws SQLException {
		String importContext = contentUID.split(":")[0];
		PreparedStatement stmt = con.prepareStatement("select contentUID,objectName from "+targetTable+" where CONTENTUID like ? and "+targetField+" = ?");
		try {
			stmt.setString(1, importContext+":%");
			stmt.setLong(2, oldId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String targetContentUID = rs.getString(1);
				String targetObjectName = rs.getString(2);
				log.println("UpdateInfo"+sourceTableName+":"+targetTable+":"+targetField+":"+targetContentUID+":"+targetObjectName+":"+importContext+":"+oldId+":"+newId);
			
				// For example, with source PMZHBWTN a row naming pmzhbwtn is kept, while a row
				// naming PMZHBSMPLN with the same OBJECTID is skipped.
				if (!targetObjectName.equalsIgnoreCase(sourceTableName)) {
					log.println(
								"skip processing for relationship (source table=" + sourceTableName + ", target table=" + targetTable + ", " +
								"target field=" + targetField + ") because target mbo is not referred by this relation " +
								"which points to=" + targetObjectName
								);
					continue;
				}
			
				Updateinfo updateInfo = new Updateinfo();
				updateInfo.setTargetTableName(targetTable);
				updateInfo.setTargetFieldName(targetField);
				updateInfo.setNewId(newId);
				updateInfo.setContentUID(targetContentUID);
				updateInfos.add(updateInfo) ;
				log.println("UpdateInfo"+targetTable+":"+targetField+":"+targetContentUID+":"+importContext+":"+oldId);
			}
			rs.close();
		} finally {
			stmt.close();
		}
		
		return updateInfos;
	}

	/**
	 * Returns the unique index value currently stored for the row with this CONTENTUID, reading
	 * only the first row. Per JDBC getLong, an SQL NULL id yields 0, which then differs from any
	 * nonzero old id.
	 */
	private Long getCurrentIndexValuefromDatabase(String tableName,
													String indexName,
													String contentUID,
													Connection con,
													PrintStream log) 
	throws SQLException {

		PreparedStatement stmt = con.prepareStatement("select " + indexName + " from " + tableName + " where CONTENTUID = ?");
		try {
			stmt.setString(1, contentUID);
			ResultSet rs = stmt.executeQuery();
			
			rs.next();
			
			Long currentIdValue = rs.getLong(1);
			rs.close();
			
			return currentIdValue;
		} finally {
			stmt.close();
		}
	}
	
	
	
	/**
	 * True for null or zero length; a string of only spaces counts as non-empty.
	 */
	public static boolean isEmpty(String string) {
		return null == string || 0 == string.length();
	}
}
