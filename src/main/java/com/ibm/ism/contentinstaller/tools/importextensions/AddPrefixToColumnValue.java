package com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;
import com.ibm.ism.contentinstaller.tools.model.XMLValue;
import com.ibm.ism.contentinstaller.util.ParameterizedExtensionUtil;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * AddPrefixToColumnValue
 * 
 * This class is a generic Import Extension Class.
 * 		 It is configured using the "column" and "prefix" Import Extension parameters.
 * 
 * This Import Extension will search a context object for XML columns with a name attribute 
 * that matches the value of the "column" parameter. If such a column is found, then the value 
 * of the "prefix" parameter will be added as a prefix to the column value. 
 *
 * This Import Extension can process both legacy Objects (i.e. Element type paramter) and
 * Extensible Objects (i.e. XMLObject type paramter).
 *
 */
public class AddPrefixToColumnValue implements ImportExtension {

	public static final String PARAM_PREFIX = "prefix";
	public static final String PARAM_COLUMN = "column";
	
	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {
		// process import extension parameters
		Map<String, String> params = ParameterizedExtensionUtil.getParameters(e);
		// With no parameters the object is left unchanged.
		if (params.isEmpty()) {
			return true;
		}

		NodeList columns = e.getElementsByTagName("column");
		
		if (columns != null) {
			// A missing column parameter gives null, which equals no name, so nothing changes; a
			// missing prefix makes the text start with "null".
			String columnToUpdate = params.get(PARAM_COLUMN);
			String prefix = params.get(PARAM_PREFIX);
			Element currentElement = null;
			for (int i = 0; i < columns.getLength(); i++) {
				currentElement = (Element) columns.item(i);
				if (currentElement.getAttribute("name").equals(columnToUpdate)) {
					// Only the first value child is changed, and a column without one fails here.
					Element valueElement = (Element) currentElement.getElementsByTagName("value").item(0);
					String oldValue = valueElement.getTextContent();
					// The prefix is applied again on each call, so calling this twice on the same
					// element doubles it: prefix "X_" on "A" gives "X_A" and then "X_X_A".
					String newValue = prefix + valueElement.getTextContent();
					valueElement.setTextContent(newValue);
					log.println("AddPrefixToColumnValue: Found column: " + columnToUpdate + ", updating old value: " + oldValue + " to: " + newValue);
				}
			}
		}
		return true;

	}
	
	@Override
	public boolean processObject(Connection con, PrintStream log, Processable obj, int mode) throws Exception {
		
        if (obj instanceof XMLObject) {
            XMLObject object = (XMLObject) obj;

    		Map<String, String> params = ParameterizedExtensionUtil.getParameters(object);
    		if (params.isEmpty()) {
    			return true;
    		}

    		// The cast assumes getColumns returns an ArrayList; any other List type throws
    		// ClassCastException.
    		ArrayList<XMLColumn> columns = (ArrayList<XMLColumn>) (object.getColumns());
    		
    		if (columns != null) {
    			String columnToUpdate = params.get(PARAM_COLUMN);
    			String prefix = params.get(PARAM_PREFIX);
    			XMLColumn currentElement = null;
    			for (int i = 0; i < columns.size(); i++) {
    				currentElement = columns.get(i);
    				if (currentElement.getName().equals(columnToUpdate)) {
    					XMLValue valueElement = currentElement.getValue();
    					String oldValue = valueElement.getInnerText();
    					String newValue = prefix + valueElement.getInnerText();
    					valueElement.setInnerText(newValue);
    					log.println("AddPrefixToColumnValue: Found column: " + columnToUpdate + ", updating old value: " + oldValue + " to: " + newValue);
    				}
    			}
    		}
        }
		
		return true;

	}
	
}
