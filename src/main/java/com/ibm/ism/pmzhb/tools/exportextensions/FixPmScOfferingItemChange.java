/*
 * Runs around the export of an item object: before export it only logs, and after export it
 * inserts two replaceQuery elements at the front of the export root and writes placeholder tokens
 * into the item's image-library and long-description objects. One query selects the item's itemid
 * by item number and item set, and its placeholder goes into REFOBJECTID and LDKEY. The other
 * selects the contentuid of the item's English DESCRIPTION long description, and its placeholder
 * goes into CONTENTUID. Each replaceQuery's replace attribute names the exact token written into
 * the fields.
 */
package com.ibm.ism.pmzhb.tools.exportextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;
import com.ibm.ism.contentinstaller.tools.ExportObject;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FixPmScOfferingItemChange implements ExportExtension, Constants {

	/**
	 * Constant field holding the copyright information
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor Inc." + "\n"
			+ "5724-W78" + "\n" + "(C) Copyright Example Vendor Inc. 2010" + "\n"
			+ "All Rights Reserved" + "\n"
			+ "US Government Users Restricted Rights - Use, duplication or" + "\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * Returns true for every mode; any mode other than 0 or 1 does nothing.
	 */
	public boolean processObject(Connection con, PrintStream log, Element e, int mode)
			throws Exception {
		// mode 0: before export
		if (mode == 0) {
			log.println("FixPmScOfferingItemChange called before export of "
					+ e.getAttribute(NAME_ATTRIBUTE));
			return true;
		}

		// mode 1: after export
		if (mode == 1) {
			log.println("FixPmScOfferingItemChange called after export of "
					+ e.getAttribute(NAME_ATTRIBUTE));

			Document doc = e.getOwnerDocument();

			// The document must contain an objectExport element; only the first one receives the
			// queries.
			Element root = (Element) doc.getElementsByTagName(OBJECT_EXPORT_TAG).item(0);

			String itemNum = (String) ExportObject.getObjectValue(e, ITEMNUM);
			String itemSetId = (String) ExportObject.getObjectValue(e, ITEMSETID);

			// For item number A100 the token is __A100__, so the token is unique per item number
			// within one export.
			String replaceVar = "__" + itemNum + "__";

			Element replaceQuery = doc.createElement(REPLACE_QUERY_TAG);
			replaceQuery.setAttribute(DATABASE_ATTRIBUTE, "all");
			replaceQuery.setAttribute(REPLACE_ATTRIBUTE, replaceVar);

			// Both values go through quoteLiteral before being placed inside single-quoted SQL
			// literals, so a quote in an item number cannot end the literal.
			replaceQuery.setAttribute(REPLACE_QUERY_ATTRIBUTE,
					"select itemid from item where itemnum='" + quoteLiteral(itemNum)
							+ "' and itemsetid='" + quoteLiteral(itemSetId) + "'");

			replaceQuery.setAttribute(DEFAULT_ATTRIBUTE, "defaultvalue");

			// Inserting before the first child puts this query ahead of all existing content; the
			// second insert below goes in front of it, so the content-uid query ends up first.
			root.insertBefore(replaceQuery, root.getFirstChild());

			// now assign the replacement variable to value of REFOBJECTID
			// and LDKEY fields
			Element icon = ExportObject.getReferencingObject(e, IMGLIB_REFOBJECT);
			Element ld = ExportObject.getReferencingObject(e, LONGDESCRIPTION_REFOBJECT);

			// Either referencing object may be absent; a field is set only on an object that
			// exists.
			if (icon != null)
				ExportObject.setStringValue(icon, REFOBJECTID, replaceVar);
			if (ld != null)
				ExportObject.setStringValue(ld, LDKEY, replaceVar);

			// look up the CONTENTUID of the English long description of the item
			String replaceVarEn = "__" + itemNum + "EN__";

			Element replaceQueryContentUID = doc.createElement(REPLACE_QUERY_TAG);
			replaceQueryContentUID.setAttribute(DATABASE_ATTRIBUTE, "all");
			replaceQueryContentUID.setAttribute(REPLACE_ATTRIBUTE, replaceVarEn);
			replaceQueryContentUID.setAttribute(REPLACE_QUERY_ATTRIBUTE,
					"select contentuid from longdescription where ldkey in (select itemid from item where itemnum='"
							+ quoteLiteral(itemNum) + "' and itemsetid='" + quoteLiteral(itemSetId) + "')"
							+ " and " + "ldownertable='ITEM'" + " and "
							+ "langcode='EN'" + " and " + "ldownercol='DESCRIPTION'");
			replaceQueryContentUID.setAttribute(DEFAULT_ATTRIBUTE, "defaultvalue");

			root.insertBefore(replaceQueryContentUID, root.getFirstChild());

			// now assign the replacement variable to value of CONTENTUID field
			if (ld != null)
				ExportObject.setStringValue(ld, CONTENTUID, replaceVarEn);

		}
		return true;
	}

	/**
	 * Doubles each single quote for use inside an SQL string literal, for example O'Ring becomes
	 * O''Ring; null is returned unchanged.
	 */
	private static String quoteLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
}
