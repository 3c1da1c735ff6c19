package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This import extension overwrites the CLASSSTRUCTUREID of an imported CLASSSTRUCTURE
 * with the current id captured for it by CaptureNewClassstructureId, so that the
 * relations with other classes' parent or CLASSSTRUCTUREID are maintained.
 *
 */
public class FixNewClassstructureId implements ImportExtension, Constants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Example Corp\n" + 
		"5724-W78\n" + 
		"(C) Copyright Example Corp. 2010\n" + 
		"All Rights Reserved\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Only looks at the direct child columns of e. The id must have been recorded earlier by
	 * CaptureNewClassstructureId for the mapping to take effect.
	 */
	public boolean processObject(Connection con, PrintStream log, 
			Element e, int mode) throws Exception {
		String originalId = null;        
		NodeList columnNodes = e.getChildNodes();
		for (int columnIndex=0; columnIndex<columnNodes.getLength(); columnIndex++) {
			if (columnNodes.item(columnIndex) instanceof Element) {
				Element columnNode = (Element) columnNodes.item(columnIndex);
				if ("CLASSSTRUCTUREID".equals(columnNode.getAttribute("name"))) {
					originalId = columnNode.getTextContent().trim();
					String fixedId = CaptureNewClassstructureId.getCurrentClassstructureId(originalId);
					// Assumes the column has at least one value element; only the first one is
					// rewritten.
					columnNode.getElementsByTagName("value").item(0).setTextContent(fixedId);
					log.println("Fix classstructureid "+originalId+" ---> "+fixedId);
				}
			}
		}
		return true;
	}
}
