/*
 * Repairs reference ids after an import by comparing, for each exported object, the sequence id
 * recorded in the export with the id the database now holds for the same CONTENTUID. When they
 * differ and the object's table is a source table in idsToBeFixed, fixRelationshipIds asks
 * addUpdateInfos for the target rows that still hold the old id within the same import context,
 * and queues one Updateinfo per row. The queued updates run only after every object has been
 * scanned, and each sets the target field to the new id. getUniqueIndexName looks up each table's
 * sequence column in maxsequence.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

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

public class FixRelationshipIds implements ImportExtension, Constants
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	private static final String CONTENTUID="CONTENTUID";
	//SourceTable, TargetTable, TargetField
	public final static String[][] idsToBeFixed = {
			{"PMZHBWTN", "PMZHBWTN", "PARENT_NODE_ID" },
			{"PMZHBWTN", "PMZHBSMPLT", "PMZHBWTNID_TARGET"},
			{"PMZHBWTN", "PMZHBSMPLT", "PMZHBWTNID_EXECUTING"},
			{"PMZHBWTNOP", "PMZHBSMPLT", "PMZHBWTNOPID"},
			{"PMZHBWTNOPIF", "PMZHBSMTPM", "PMZHBWTNOPIFID"},
			{"PMZHBWTNOPIF", "PMZHBSMTOM", "PMZHBWTNOPIFID"},
			{"PMZHBSMPLT", "PMZHBSMPTD", "PMZHBSMPLTID_TARGET"},
			{"PMZHBPMAT","PMZHBWMAAS","AGENT_ID"},
			{"PMZHBWATUG","PMZHBWATUD","ATTR_NAME_ALIAS_GROUP_ID"},
			{"PMZHBWATUG","PMZHBWATUD","UNIQUENESS_SCOPE_GROUP_ID"}
	};

	public FixRelationshipIds()
	{
	}
	/**
	 * Holds one queued update: the target table and field to set, the CONTENTUID of the target
	 * row, and the id to write. addUpdateInfos fills it and the update loop in fixRelationshipIds
	 * reads it.
	 */
	private class Updateinfo
	{
		static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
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

	/**
	 * Acts only on an objectExport element in mode 1. For any other element or mode nothing is
	 * done, and true is returned in every case.
	 */
	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode)
			throws Exception {
		if (e.getNodeName().equals("objectExport")) {
			if (mode == 1) {
				fixRelationshipIds(con, log,e);
			}
		}
		return true;
	}

	private void fixRelationshipIds(Connection con,PrintStream log,Element e) throws SQLException {
		ArrayList<Updateinfo> updateInfos = new ArrayList<Updateinfo>();
		NodeList objectNodes = e.getElementsByTagName("object");
		for (int objectIndex = 0;objectIndex <objectNodes.getLength(); objectIndex ++)
		{
			Element objectNode = (Element) objectNodes.item(objectIndex);
			String tableName = objectNode.getAttributes().getNamedItem("name").getNodeValue();
			// Runs one maxsequence query per object, whether or not the table appears in
			// idsToBeFixed. For a table with no maxsequence row the name is null, getColumnValue
			// then matches no column and returns an empty string, and the check below skips the
			// object.
			String uniqueIndexName = getUniqueIndexName(tableName,con,log);
			String contentUID = getColumnValue(CONTENTUID, objectNode);
			String uniqueIndexValue = getColumnValue(uniqueIndexName,objectNode);
			// An object lacking a CONTENTUID value or a value in its sequence column cannot be
			// matched to a database row, so it is skipped.
			if (isEmpty(contentUID) || isEmpty(uniqueIndexValue))
				continue;
			log.println(tableName+":"+uniqueIndexName+":"+uniqueIndexValue+":"+contentUID);
			// Each idsToBeFixed row names a source table, a target table and a target field. A
			// source may appear in several rows, e.g. PMZHBWTN is checked against its own
			// PARENT_NODE_ID and two PMZHBSMPLT fields, and each matching row triggers its own
			// lookup.
			for (int i =0; i< idsToBeFixed.length; i++)
			{
				String[] fixInfo = idsToBeFixed[i];
				String sourceTableName = fixInfo[0];
				String targetTable = fixInfo[1];
				String targetField = fixInfo[2];
				log.println("sourceTableName:"+sourceTableName+" tableName:"+tableName+" fieldName:"+uniqueIndexName);
				if (sourceTableName.equals(tableName) )
				{
					// The current id is read from the row with the same CONTENTUID and is queried
					// again for every idsToBeFixed row that names this table; a SQL NULL reads as
					// 0.
					Long newId = getCurrentIndexValuefromDatabase(tableName,uniqueIndexName,contentUID,con,log);
					// The exported value must be a decimal number; otherwise parseLong throws
					// NumberFormatException.
					Long oldId = Long.parseLong(uniqueIndexValue);
					log.println("oldId:"+oldId+":"+"newId:"+newId);
					if (!oldId.equals(newId)){
						log.println("store for update");
						// Example: oldId 5 and newId 12 for PMZHBWTN with target
						// PMZHBSMPLT.PMZHBWTNID_TARGET queues every PMZHBSMPLT row in the same
						// import context whose PMZHBWTNID_TARGET is 5.
						updateInfos=addUpdateInfos(updateInfos,contentUID,oldId,newId,targetTable,targetField,con,log);
					}
				}
			}
		}
		log.println("Number of updates: "+updateInfos.size());
		// Updates run only after all objects are scanned, so every lookup in addUpdateInfos sees
		// the target columns as they were before this pass, and a freshly written id cannot be
		// mistaken for an old one.
		for (Updateinfo updateInfo:updateInfos)
		{
			log.println("update "+updateInfo.getTargetTableName()+" set "+updateInfo.getTargetFieldName()+" = "+updateInfo.getNewId()+" where contentuid = '"+updateInfo.getContentUID()+"'");
			// Table and field names come from idsToBeFixed and are concatenated into the
			// statement; only the id and CONTENTUID are bound as parameters. Every target row with
			// that CONTENTUID is set.
			PreparedStatement stmt = con.prepareStatement("update "+updateInfo.getTargetTableName()+" set "+updateInfo.getTargetFieldName()+" = ? where contentuid = ?");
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
	 * Scans only the direct children of the object element for column elements whose name
	 * attribute equals columnName, and returns the text of the first value element inside. If
	 * several columns match, the last one wins; with no match the result is an empty string, never
	 * null.
	 */
	public String getColumnValue(String columnName, Element objectNode) {
		Node firstColumnNode = objectNode.getFirstChild();
		String columnValue = "";
		for (Node currentColumnNode = firstColumnNode;currentColumnNode!=null;)
		{
			if (currentColumnNode.getNodeType()
					== Node.ELEMENT_NODE)
			{
				Element currentColumn = (Element)currentColumnNode;
				if ("column".equals(currentColumnNode.getNodeName()))
				{
					String actualColumnName = currentColumn.getAttribute("name");
					if (actualColumnName.equals(columnName))
					{
						columnValue = currentColumn.getElementsByTagName(
						"value").item(0).getTextContent();
					}
				}
			}
			currentColumnNode = currentColumnNode.getNextSibling();
		}
		return columnValue;
	}

	/**
	 * Reads the sequence column name for a table from maxsequence. If the table has no row there,
	 * null is returned.
	 */
	private String getUniqueIndexName(String nodeName, Connection con,PrintStream log)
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

	private ArrayList<Updateinfo> addUpdateInfos(ArrayList<Updateinfo> updateInfos,String contentUID,
			Long oldId, Long newId, String targetTable, String targetField,
			Connection con, PrintStream log) throws SQLException {
		// The import context is the CONTENTUID text before the first colon, e.g. "CTX:42" gives
		// "CTX". Only target rows whose CONTENTUID starts with it and its colon are updated.
		String importContext = contentUID.split(":")[0];
		PreparedStatement stmt = con.prepareStatement(
			"select contentUID from "+targetTable+" where CONTENTUID like ? and "+ targetField + " = ?");
		try {
			stmt.setString(1, importContext + ":%");
			stmt.setLong(2, oldId);
			ResultSet rs = stmt.executeQuery();
			// Each matching target row queues one Updateinfo keyed by that row's own CONTENTUID,
			// which the later update uses to find it again.
			while (rs.next())
			{
				String targetContentUID = rs.getString(1);
				Updateinfo updateInfo = new Updateinfo();
				updateInfo.setTargetTableName(targetTable);
				updateInfo.setTargetFieldName(targetField);
				updateInfo.setNewId(newId);
				updateInfo.setContentUID(targetContentUID);
				updateInfos.add(updateInfo);
				log.println("UpdateInfo"+targetTable+":"+targetField+":"+targetContentUID+":"+importContext+":"+oldId);
			}
			rs.close();
		} finally {
			stmt.close();
		}
		return updateInfos;
	}

	private Long getCurrentIndexValuefromDatabase(String tableName, String indexName, 
			String contentUID, Connection con, PrintStream log) 
					throws SQLException {
		// The sequence column and table names are concatenated into the query and only CONTENTUID
		// is bound; the id of the first returned row is taken.
		PreparedStatement stmt = con.prepareStatement("select "+indexName+" from "+tableName+
				" where CONTENTUID = ?");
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
	 * Tests a string for being empty, i.e. null or 0 length.
	 * @param string string to be tested
	 * @return true if the string is null or has 0 length.
	 */
	public static boolean isEmpty( String string )
	{
		return string == null || string.length() == 0;
	}
}
