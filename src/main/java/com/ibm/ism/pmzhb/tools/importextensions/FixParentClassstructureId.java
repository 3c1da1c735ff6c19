/*
 * Gives an imported class structure the CLASSSTRUCTUREID already used in the database for its
 * CLASSIFICATIONID, or else a new id from the CLASSSTRUCTUREID autokey. The element's PARENT is
 * rewritten through the id pairs held by CaptureNewClassstructureId. Its own original id is
 * recorded there against the id now in use. The id is settled in the database before the child
 * columns are walked, so the order of the columns does not affect the result.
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
 * This import extension repairs the CLASSSTRUCTUREID and the PARENT id of a class structure.
 * An existing CLASSSTRUCTUREID for the CLASSIFICATIONID is reused, otherwise a new one is
 * taken from the autokey.
 *
 */
public class FixParentClassstructureId implements ImportExtension, Constants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" + 
		"5724-W78\n" + 
		"(C) Copyright Example Corp. 2010\n" + 
		"All Rights Reserved\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public boolean processObject(Connection con, PrintStream log, 
			Element e, int mode) throws Exception {
		String originalId = null;
		String currentId = null;
		// classid comes from ExportObject.getObjectValue and is bound with setObject, so its type
		// is passed through as returned.
		String classid = (String) ExportObject.getObjectValue(e, "CLASSIFICATIONID");
		PreparedStatement pstmt = null;
		pstmt = con.prepareStatement("select CLASSSTRUCTUREID from CLASSSTRUCTURE where classificationid=?");
		pstmt.setObject(1, classid);
		ResultSet rs = pstmt.executeQuery();
		// Only the first matching class structure is used when several share the classification.
		if (rs.next()) {
			currentId = (String) rs.getObject("CLASSSTRUCTUREID");
		}
		rs.close();
		pstmt.close();
		// Without an existing row, the next id is seed + 1, and the seed is then advanced so a
		// later call gets the following number. For example, seed 40 gives id 41 and leaves 41
		// stored.
		if (currentId == null) {
			pstmt = con.prepareStatement("select SEED + 1 as NEXTVAL from autokey where autokeyname = 'CLASSSTRUCTUREID'");
			rs = pstmt.executeQuery();
			if (rs.next()) {
				currentId = Integer.toString(((Integer) rs.getObject("NEXTVAL")).intValue());
			}
			rs.close();
			pstmt.close();
			pstmt = con.prepareStatement("update autokey set seed=seed + 1 where autokeyname = 'CLASSSTRUCTUREID'");
			pstmt.executeUpdate();
			rs.close();
			pstmt.close();
		}
		// Only direct child elements of e are examined, and only the first value element of a
		// matching column is replaced; the log line is written even when there is none.
		NodeList columnNodes = e.getChildNodes();
		for (int columnIndex=0; columnIndex<columnNodes.getLength(); columnIndex++) {
			if (columnNodes.item(columnIndex) instanceof Element) {
				Element columnNode = (Element) columnNodes.item(columnIndex);
				if ("PARENT".equals(columnNode.getAttribute("name"))) {
					originalId = columnNode.getTextContent().trim();
					String fixedId = CaptureNewClassstructureId.getCurrentClassstructureId(originalId);
					if (columnNode.getElementsByTagName("value").getLength()>0) {
						columnNode.getElementsByTagName("value").item(0).setTextContent(fixedId);
					}
					log.println("Fix parent of classstructureid "+currentId+" from "+originalId+" ---> "+fixedId);
				}
				if ("CLASSSTRUCTUREID".equals(columnNode.getAttribute("name"))) {
					originalId = columnNode.getTextContent().trim();
					if (columnNode.getElementsByTagName("value").getLength()>0) {
						columnNode.getElementsByTagName("value").item(0).setTextContent(currentId);
					}
					// Records the original id against the id now in use, and that id against
					// itself, in CaptureNewClassstructureId.
					CaptureNewClassstructureId.setCurrentClassstructureId(originalId, currentId);
					CaptureNewClassstructureId.setNewClassstructureId(currentId, currentId);
					log.println("Set new classstructureid " + originalId+" ---> "+currentId);
				}
			}
		}
		return true;
	}
}
