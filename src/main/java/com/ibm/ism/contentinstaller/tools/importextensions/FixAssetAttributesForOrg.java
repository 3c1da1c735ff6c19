/*
 * Looks up the ASSETATTRIBUTEID stored for one ASSETATTRID within its organization and site, and
 * writes it into the matching CLASSSPEC rows. Each processObject overload gathers the ASSETATTRID,
 * ORGID and SITEID column values from the import and passes them to getAssetAttributeId. On a hit
 * it calls updateAssetAttributeId with the same three keys. Both SQL helpers build their WHERE
 * clause the same way: a null ORGID or SITEID becomes an IS NULL test with no placeholder, so
 * parameter positions shift with the keys present.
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
import java.sql.SQLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* FixAssetAttributesForOrg
* 
* This class fixes the ASSETATTRIBUTEID for the ASSETATTRIBUTE object
* import. Based on the assetattrid, orgid and siteid it will lookup the 
* ASSETATTRIBUTEID on the host and set the value for the import
*
*/
public class FixAssetAttributesForOrg implements ImportExtension, Constants {

	/**
	 * Keys the update on ASSETATTRID plus ORGID and SITEID, so rows of other organizations or
	 * sites keep their id.
	 */
	void updateAssetAttributeId(Connection con, String assetAttrId,
			Long assetAttributeId, String orgid, String siteid) throws Exception {

		PreparedStatement pstmt = null;

		StringBuffer sql = new StringBuffer();
		sql.append("update CLASSSPEC set ASSETATTRIBUTEID=? where ASSETATTRID=? ");
		sql.append((orgid == null ? " and ORGID is null " : " and ORGID = ? "));
		sql.append((siteid == null ? " and SITEID is null " : " and SITEID = ? "));

		try {
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setObject(1, assetAttributeId);
			pstmt.setString(2, assetAttrId);
			// Placeholders after the first two are numbered only for non-null keys. With ORGID
			// null and SITEID 'S', SITEID binds to position 3; with both set, ORGID takes 3 and
			// SITEID takes 4.
			int paramIndex = 3;
			if (orgid != null) {
				pstmt.setString(paramIndex++, orgid);
			}
			if (siteid != null) {
				pstmt.setString(paramIndex, siteid);
			}

			pstmt.executeUpdate();

		} finally {
			if (pstmt != null) {
				// An error while closing is swallowed so that it cannot replace an exception
				// thrown by the update itself.
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {

		// set the ASSETATTRIBUTEID from the host

		log.println("Fixing ASSETATTRIBUTES");

		// Scans every column in the whole document. When several objects carry the same column
		// name, the last one in document order supplies the value.
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("column");

		String assetAttr = null;
		String orgid = null;
		String siteid = null;

		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			// get the columnNode
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("ASSETATTRID")) {
				assetAttr = columnNode.getTextContent().trim();
			} else if (columnNode.getAttribute("name").equals("ORGID")) {
				// Blank text becomes null, which selects the IS NULL branch of the SQL rather than
				// matching an empty string.
				orgid = columnNode.getTextContent().trim().equals("") ? null
						: columnNode.getTextContent().trim();
			} else if (columnNode.getAttribute("name").equals("SITEID")) {
				siteid = columnNode.getTextContent().trim().equals("") ? null
						: columnNode.getTextContent().trim();
			}
		}

		log.println("Getting ASSETATTRIBUTEID for: ASSETATTRID [" + assetAttr + "] ORGID [" + orgid + "] SITEID ["
						+ siteid + "]");

		// If no ASSETATTRID column was found, assetAttr stays null and is passed on as the lookup
		// key.
		Long assetAttributeId = getAssetAttributeId(con, log, assetAttr, orgid, siteid);

		if (assetAttributeId != null) {
			log.println("Setting ASSETATTRIBUTEID to " + assetAttributeId
					+ " for ASSETATTRID [" + assetAttr + "]");
			updateAssetAttributeId(con, assetAttr, assetAttributeId, orgid,
					siteid);
		}

		// this extension will never add, update, or delete objects.
		return false;

	}
	
	@Override
	public boolean processObject(Connection con, PrintStream log, Processable ob, int mode) throws Exception {

		log.println("Fixing ASSETATTRIBUTES");

		ObjectExport root = null;
		if (ob instanceof ObjectExport) {
			root = (ObjectExport) ob;
		} else if (ob instanceof XMLObject) {
			root = ((XMLObject) ob).getRoot();
		}
		
		if (root != null) {
			String assetAttr = null;
			String orgid = null;
			String siteid = null;

			// Walks only the root's direct objects. As in the DOM overload, a later column with
			// the same name overwrites an earlier value.
			for (XMLObject object : root.getObjects()) {
				for (XMLColumn col : object.getColumns()) {
					if (col.getName().equals("ASSETATTRID")) {
						assetAttr = col.getValue().getInnerText().trim();
					} else if (col.getName().equals("ORGID")) {
						// A column with no value object yields null, which the SQL turns into an
						// IS NULL test.
						orgid = (col.getValue() == null ? null : col.getValue().getInnerText().trim());
					} else if (col.getName().equals("SITEID")) {
						siteid = (col.getValue() == null ? null : col.getValue().getInnerText().trim());
					}
				}
			}

			log.println("Getting ASSETATTRIBUTEID for: ASSETATTRID [" + assetAttr + "] ORGID [" + orgid + "] SITEID ["
							+ siteid + "]");

			Long assetAttributeId = getAssetAttributeId(con, log, assetAttr,
					orgid, siteid);

			if (assetAttributeId != null) {
				log.println("Setting ASSETATTRIBUTEID to " + assetAttributeId
						+ " for ASSETATTRID [" + assetAttr + "]");
				updateAssetAttributeId(con, assetAttr, assetAttributeId, orgid,
						siteid);
			}
		}
		// this extension will never add, update, or delete objects.
		return false;
	}
	
	/**
	 * Returns the ASSETATTRIBUTEID of the ASSETATTRIBUTE row that matches all three keys, or null
	 * when none matches. If several rows match, the last one read is returned.
	 */
	Long getAssetAttributeId(Connection con, PrintStream log,
			String assetAttrId, String orgid, String siteid) throws Exception {

		Long assetAttributeId = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuffer sql = new StringBuffer();
		sql.append("select ASSETATTRID, ASSETATTRIBUTEID from ASSETATTRIBUTE where ASSETATTRID = ? ");
		sql.append((orgid == null ? " and ORGID is null "
				: " and ORGID = ? "));
		sql.append((siteid == null ? " and SITEID is null "
				: " and SITEID = ? "));

		try {
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, assetAttrId);
			// Uses the same numbering as the update, shifted down by one because only ASSETATTRID
			// comes first. ORGID 'A' with SITEID null binds 'A' at position 2 and leaves no third
			// placeholder.
			int paramIndex = 2;
			if (orgid != null) {
				pstmt.setString(paramIndex++, orgid);
			}
			if (siteid != null) {
				pstmt.setString(paramIndex, siteid);
			}

			rs = pstmt.executeQuery();
			while (rs.next()) {
				assetAttributeId = (Long) rs
						.getObject("ASSETATTRIBUTEID");
			}
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ignore) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}

		return assetAttributeId;
	}

}
