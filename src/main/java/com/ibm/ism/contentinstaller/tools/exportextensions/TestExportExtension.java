/*
 * Appends a marker column to each exported object element so that export calls can be traced. Each
 * call builds a column with a value child, names the column by mode, tags the value with the
 * running call count, appends it to the object and logs.
 */
package com.ibm.ism.contentinstaller.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TestExportExtension implements ExportExtension, Constants {

	/**
	 * Shared by every object this instance handles. It is read before it is incremented, so the
	 * first call writes suffix 0.
	 */
	int called = 0;

	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {

		// add something to the object
		Element newColumnElement = e.getOwnerDocument().createElement("column");
		newColumnElement.setAttribute("dataType", "java.lang.String");
		Node valueNode = e.getOwnerDocument().createElement("value");

		// mode 0 runs before the export, mode 1 after it
		if (mode == 0) {
			log.println("called before export of " + e.getAttribute("name"));
			newColumnElement.setAttribute("name", "BEFORE_CONTENTUID");
			valueNode.setTextContent("BEFORE__" + called);
		} else if (mode == 1) {
			log.println("called after export of " + e.getAttribute("name"));
			newColumnElement.setAttribute("name", "AFTER_CONTENTUID");
			valueNode.setTextContent("AFTER__" + called);
		} else {
			// Thrown before anything is appended, so e is left unchanged for any mode other than 0
			// or 1.
			throw new Exception("Mode must be runBeforeExport or runAfterExport");
		}

		newColumnElement.appendChild(valueNode);
		e.appendChild(newColumnElement);

		
		called++;
		// For example, a third call in mode 1 writes AFTER__2 and logs "called 3 times".
		log.println("called " + called + " times");

		return true;

	}

}
