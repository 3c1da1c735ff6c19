package com.ibm.ism.contentinstaller.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValidateAutoNumField implements ExportExtension, Constants {

	int called = 0;
	/**
	 * Holds object name plus value, for example "ASSET" and "42" give "ASSET42", so each pair
	 * warns once per instance; it is never cleared and grows with each distinct pair.
	 */
	ArrayList<String> loggedVals = new ArrayList<String>();

	// scans object for columns containing auto number values and logs a warning
	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {

		String objectName = e.getAttribute("name");
		// This searches only this object, so columns of other objects in the same document, and of
		// child objects nested in this one, are not matched.
		NodeList columnNodes = e.getElementsByTagName("column");

		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			// get the columnNode
			Element columnNode = (Element) columnNodes.item(columnIndex);
			// The match is on the object name itself, not on a fixed column name.
			if (columnNode.getParentNode() == e && columnNode.getAttribute("name").equals(objectName)) {
				// The text is trimmed so values padded with whitespace still parse as integers.
				String primaryAttrVal = columnNode.getTextContent().trim();
				try {
					// only checks whether the value parses as an integer
					new Integer(primaryAttrVal);
					String keyVal = objectName + primaryAttrVal;
					if (!loggedVals.contains(keyVal)) {
						loggedVals.add(keyVal);
						// this is a warning and finding one will not fail the export
						log.println("\nWarning! Column/value: " + objectName + "/" + primaryAttrVal
								+ " in object: " + objectName + " is a simple integer. \n"
								+ "This should be searched and replaced with a unique string "
								+ "identifier in the snapshot XML in order to avoid collisions during deployment.");
					}
				} catch (NumberFormatException e2) {
					// not an integer, nothing to report
				}
			}
		}

		return true;

	}

}
