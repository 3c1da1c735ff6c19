package com.ibm.ism.contentinstaller.tools.exportextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ValidateContentUIDField implements ExportExtension, Constants {

	int called = 0;

	@Override
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {

		
		String columnName = "CONTENTUID";
		String objectName = e.getAttribute("name");

		// This searches only the columns of the object being processed, not those of other or
		// nested objects, so each CONTENTUID column is reported once, under its own object.
		NodeList columnNodes = e.getElementsByTagName("column");

		for (int columnIndex=0; columnIndex < columnNodes.getLength(); columnIndex++){
			// get the columnNode
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getParentNode() == e && columnNode.getAttribute("name").equals(columnName)){
				String contentUIDValue = columnNode.getTextContent().trim(); 
				// Negative numbers and ones with a leading plus sign also count as integers;
				// values beyond the int range throw and are not reported.
				try{
					// only checks whether the value parses as an integer
					new Integer(contentUIDValue);
					// this is just a warning and won't fail the export
					log.println("\nWarning! " + columnName +  " value: " + contentUIDValue + " in object: " + objectName + 
									" is a simple integer. \n" +
									"If this artifact may be updated in the future, this value should be replaced with an appropriate \n" +
									"unique string identifier in the snapshot XML in order to uniquely reference for updates later.");
					
				} catch (NumberFormatException e2){
					// not an integer, nothing to report
				}
			}
		}

		return true;

	}

}
