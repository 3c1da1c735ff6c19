/*
 * Copies ASSETATTRIBUTEID values from the ASSETATTRIBUTE table into the matching CLASSSPEC rows
 * for each ASSETATTRID found in the import. Both overloads first load the whole table into a map
 * keyed by ASSETATTRID. They then scan the imported columns named ASSETATTRID and, for each id the
 * map knows, run updateAssetAttributeId against the database. The imported XML itself is not
 * modified; only CLASSSPEC rows change.
 */
package com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.model.ObjectExport;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FixAssetAttributes implements ImportExtension, Constants {

	/**
	 * Sets the id on every CLASSSPEC row with this ASSETATTRID, with no organization or site
	 * filter, so one call can touch many rows.
	 */
	void updateAssetAttributeId(Connection con, String assetAttrId, Integer assetAttributeId) throws Exception {

		PreparedStatement pstmt = con.prepareStatement("update CLASSSPEC set ASSETATTRIBUTEID=? where ASSETATTRID=?");
		try {
			pstmt.setObject(1, assetAttributeId);
			pstmt.setString(2, assetAttrId);
			pstmt.executeUpdate();
		} finally {
			pstmt.close();
		}
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {

		// for the ObjectExport object named ASSETATTRIBUTE
		// lookup the ASSETATTRIBUTEID values and set it to what is found in the DB for each ASSETATTRID
		
		log.println("Fixing ASSETATTRIBUTES");
		
		// build a table relating ASSETATTRIDs and ASSETATTRIBUTEIDs from the DB
		Statement stmt = con.createStatement();
		// If two rows share an ASSETATTRID, the row read last wins. A NULL ASSETATTRIBUTEID is
		// stored as a null value, which the later != null check treats like a missing id and
		// skips.
		HashMap<String, Integer> assetAttributes = new HashMap<String, Integer>();
		try {
			ResultSet rs = stmt.executeQuery("select ASSETATTRID, ASSETATTRIBUTEID from ASSETATTRIBUTE");
			while (rs.next()) {
				assetAttributes.put(rs.getString("ASSETATTRID"), (Integer) rs.getObject("ASSETATTRIBUTEID"));
			}
			rs.close();
		} finally {
			stmt.close();
		}
		
		
		log.println("Loaded " + assetAttributes.size() + " asset attribute unique ids");
		
		// Scans the whole owning document from its root, not only e, so ASSETATTRID columns of
		// every object in the file are handled on each call.
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("column");

		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			// get the columnNode
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("ASSETATTRID")) {
				String assetAttr = columnNode.getTextContent().trim();
				// ASSETATTRIDs absent from the database are skipped silently.
				if (assetAttributes.get(assetAttr) != null) {
					log.println("Setting ASSETATTRIBUTEID to " + assetAttributes.get(assetAttr) + " for ASSETATTRID "
							+ assetAttr);
					updateAssetAttributeId(con, assetAttr, assetAttributes.get(assetAttr));
				}

			}
		}
		// this extension will never add, update, or delete objects.
		return false;
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Processable ob, int mode) throws Exception {

		log.println("Fixing ASSETATTRIBUTES");
		// build a table relating ASSETATTRIDs and ASSETATTRIBUTEIDs from the DB
		Statement stmt = con.createStatement();
		HashMap<String, Integer> assetAttributes = new HashMap<String, Integer>();
		try {
			ResultSet rs = stmt.executeQuery("select ASSETATTRID, ASSETATTRIBUTEID from ASSETATTRIBUTE");
			while (rs.next()) {
				assetAttributes.put(rs.getString("ASSETATTRID"), (Integer) rs.getObject("ASSETATTRIBUTEID"));
			}
			rs.close();
		} finally {
			stmt.close();
		}
		
		log.println("Loaded " + assetAttributes.size() + " asset attribute unique ids");

		// An ObjectExport is used as the root directly, and an XMLObject is lifted to its root.
		// Any other Processable leaves root null, so the table is loaded but nothing is updated.
		ObjectExport root = null;
		if (ob instanceof ObjectExport) {
			root = (ObjectExport) ob;
		} else if (ob instanceof XMLObject) {
			root = ((XMLObject) ob).getRoot();
		}
		if (root != null) {
			// Only the root's direct objects and their own columns are checked.
			for (XMLObject object : root.getObjects()) {
				for (XMLColumn col : object.getColumns()) {
					if (col.getName().equals("ASSETATTRID")) {
						String assetAttr = col.getValue().getInnerText().trim();
						if (assetAttributes.get(assetAttr) != null) {
							log.println("Setting ASSETATTRIBUTEID to " + assetAttributes.get(assetAttr)
									+ " for ASSETATTRID " + assetAttr);
							updateAssetAttributeId(con, assetAttr, assetAttributes.get(assetAttr));
						}

					}
				}
			}
		}

		// this extension will never add, update, or delete objects.
		return false;
	}

}
