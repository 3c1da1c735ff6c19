/*
 * Before an element named PMZHBWTNOPUSE is imported, this code treats its CLASSSTRUCTUREID column
 * value as a CLASSIFICATIONID and looks up the matching CLASSSTRUCTUREID in the CLASSSTRUCTURE
 * table. It then writes that id into the column's value element, so the import uses the id from
 * the current database. Mode 1 only logs. Any other mode returns false.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ExportObject;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Replaces the CLASSSTRUCTUREID of imported PMZHBWTNOPUSE objects by the id
 * currently stored in the database for that classification.
 */
public class TopologyNodeOperationImportExtension implements ImportExtension,
		Constants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Shared by all calls on this instance. It grows by one for each call in mode 0 or 1.
	 */
	int called = 0;

	public boolean processObject(Connection con, PrintStream log, Element e,
			int mode) throws Exception {
		if (mode == 0) {
			log.println("TopologyNodeOperationExportExtension called before import of "
					+ e.getAttribute("name"));

			String objectName = e.getAttribute("name");

			if (objectName.equalsIgnoreCase("PMZHBWTNOPUSE")) {

				String classstructureId = (String) ExportObject.getObjectValue(
						e, "CLASSSTRUCTUREID"); // get foreign key
												// CLASSSTRUCTUREID
				log.println("got CLASSSTRUCTUREID " + classstructureId);

				// This stays null when no CLASSSTRUCTURE row matches, and that null is then passed
				// to setTextContent below.
				String actualClassstructureId = null;
				PreparedStatement pstmt = null;

				// ask database for actual CLASSSTRUCTUREID
				pstmt = con
						.prepareStatement("select CLASSSTRUCTUREID from CLASSSTRUCTURE where CLASSIFICATIONID = ?");
				try {
					pstmt.setObject(1, classstructureId);
					ResultSet rs = pstmt.executeQuery();
					// Only the first matching row is used.
					if (rs.next()) {
						actualClassstructureId = (String) rs
								.getObject("CLASSSTRUCTUREID");
					}
					rs.close();
				} finally {
					pstmt.close();
				}
				log.println("got actual CLASSSTRUCTUREID "
						+ actualClassstructureId);

				// replace foreign key by actual CLASSSTRUCTUREID
				NodeList columnNodes = e.getChildNodes();

				for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
					// The child list also holds text nodes, such as whitespace between columns, so
					// only elements are checked.
					if (columnNodes.item(columnIndex) instanceof Element) {
						Element columnNode = (Element) (columnNodes
								.item(columnIndex));
						if (columnNode.getAttribute("name")
								.equalsIgnoreCase("CLASSSTRUCTUREID")) {
							// The whole column text is trimmed and used only for the log line.
							// Only the first value element is overwritten.
							String origId = columnNode.getTextContent().trim();
							columnNode
									.getElementsByTagName("value").item(0)
									.setTextContent(actualClassstructureId);
							log.println("Replaced CLASSSTRUCTUREID '"
									+ origId
									+ "' with CLASSSTRUCTUREID '"
									+ actualClassstructureId + "'");
						}
					}
				}
			}
		} else if (mode == 1) {
			log.println("TopologyNodeOperationExportExtension called after import of "
					+ e.getAttribute("name"));
		} else {
			// An unknown mode returns here, before the counter is incremented.
			return false;
		}
		called++;
		log.println("TopologyNodeOperationExportExtension called " + called
				+ " times");
		return true;
	}
}
