/*
 * Import hook that rewrites key column values across a whole import document using the root tag's
 * key column concatenation map. The map is read once at construction. Each call on an element
 * scans every column element under that element's document root and replaces non-empty values of
 * mapped columns with the entry's transformed value.
 */
package com.ibm.ism.contentinstaller.packages.importextensions;

import com.ibm.ism.contentinstaller.packages.KeyColumn;
import com.ibm.ism.contentinstaller.packages.KeyColumnConcatenationsMap;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.XmlHelper;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.util.StringUtil;

import java.io.PrintStream;
import java.sql.Connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KeyColumnConcatentationsImportExtension implements ImportExtension {

	private KeyColumnConcatenationsMap concatentations = null;
	
	public KeyColumnConcatentationsImportExtension(RootTag rootTag) {
		concatentations = rootTag.getKeyColumnConcatenationsMap();
	}

	public boolean processObject(Connection con, PrintStream log, Processable object, int mode) throws Exception {
		/*
		 * Not intended to operate as a Processable
		 */
		throw new UnsupportedOperationException("Someone needs to implement this in ContentLoader");
	}
	
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {
		Document doc = e.getOwnerDocument();
		Element rootElement = doc.getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("column");
		for(int x=0; x<columnNodes.getLength(); x++){
			Element columnNode = (Element)columnNodes.item(x);
			String columnName = columnNode.getAttribute("name");
			// Lookup is by the column's name attribute; columns without a map entry are left
			// unchanged.
			KeyColumn entry = this.concatentations.get(columnName);
			if(entry != null){
				String columnValue = XmlHelper.getColumnValue(columnNode);
				// Empty values are skipped so transform never sees them, and the caller always
				// gets false back whatever was rewritten.
				if(!StringUtil.isEmpty(columnValue)){
					XmlHelper.setColumnValue(columnNode, entry.transform(columnValue));
				}
			}
		}
		return false;
	}
}
