/*
 * Recomputes the CHANGED flags in the config tables for each object definition carried by an
 * import. Both processObject overloads first apply SetDefaultStoragePartition, then find every
 * MAXOBJECTCFG object in the whole import document, read its OBJECTNAME column and pass it to
 * setObjectChangeFlag. That method compares two metadata snapshots from psdi.configure.Util and
 * writes the object flag, then one flag per attribute, through the two update helpers.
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
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.configure.Util;

/**
 * 
 * Set object and attribute CHANGED flag in config DB for new or modified objects or attributes
 *
 */
public class SetChangedForConfigDB implements ImportExtension, Constants {	

	/**
	 * Scans from the root of the document that owns e, not only e, so every MAXOBJECTCFG object in
	 * the import is processed on each call.
	 */
	public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception {
		SetDefaultStoragePartition sdsp = new SetDefaultStoragePartition();
		sdsp.processObject(con, log, e, mode);
		//use to get the object name
    	Element rootElement = e.getOwnerDocument().getDocumentElement();
    	NodeList objectNodes = rootElement.getElementsByTagName("object");
    	for (int objectIndex = 0; objectIndex < objectNodes.getLength(); objectIndex++) {
    		Element objectNode = (Element) objectNodes.item(objectIndex);
    		if (objectNode.getAttribute("name").equals("MAXOBJECTCFG")) {
    			NodeList columnNodes = objectNode.getElementsByTagName("column");
    			// Stays null when the object has no OBJECTNAME column, and null is then passed on
    			// as the object name.
    			String objectname = null;
    			for (int i = 0; i < columnNodes.getLength(); i++) {
    				Element columnNode = (Element) columnNodes.item(i);
        			if (columnNode.getAttribute("name").equals("OBJECTNAME")) {
        				// Surrounding whitespace is trimmed before the name is used for the
        				// metadata lookup and the updates.
        				objectname = columnNode.getTextContent().trim();
        				break;
        			}
    			}
    			setObjectChangeFlag(con, log, objectname);
    		}
    	}
		
		return true;
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Processable o, int mode)
			throws Exception {

		SetDefaultStoragePartition sdsp = new SetDefaultStoragePartition();
		sdsp.processObject(con, log, o, mode);
		ObjectExport root = null;
		// A whole export and any object inside one lead to the same root, so the full document is
		// scanned; any other Processable is skipped and true is still returned.
		if (o instanceof ObjectExport) {
			root = (ObjectExport) o;
		} else if (o instanceof XMLObject) {
			root = ((XMLObject) o).getRoot();
		}
		if (root != null) {
			for (XMLObject objectNode: root.getObjects()) {
				if(objectNode.getName().equals("MAXOBJECTCFG")) {
					String objectname = null;
					for (XMLColumn columnNode : objectNode.getColumns()) {
						if (columnNode.getName().equals("OBJECTNAME")) {
							objectname = columnNode.getValue().getInnerText();
							break;
						}
					}
					setObjectChangeFlag(con, log, objectname);
				}
			}
		}
		return true;
	}
	
	/**
	 * Fetches the object's metadata twice, the calls differing only in their first flag, and
	 * treats the first result as the old state and the second as the new. Any exception, including
	 * a missing object or attribute map, is caught and its trace written to log, so one bad object
	 * does not stop the remaining objects.
	 */
	private void setObjectChangeFlag(Connection con, PrintStream log, String objectname) throws Exception {	
		Util util = new Util(con, null, null);
		try {

					log.println("-- Processing object " + objectname);
					TreeMap<String, HashMap<String, Object> > obj = util.getObjectMeta(
							objectname, false, false, false, true, false, false, false);

					TreeMap<String, HashMap<String, Object> > objCfg = util.getObjectMeta(
							objectname, true, false, false, true, false, false, false);

					HashMap<String, Object> oldObject = obj.get(objectname);
					HashMap<String, Object> newObject = objCfg.get(objectname);
					  
					String objectChangeFlag = util.reEvaluateObjectChanged(newObject, oldObject, false, null);
				
					log.println("   change flag of " + objectname + " = " + objectChangeFlag);
					// The object flag is written before any attribute is examined, so it stays
					// written even if an attribute step later fails.
					updateObjectChangeFlag(con, objectname, objectChangeFlag);

					TreeMap tempNewAttrs = (TreeMap) newObject.get("$ATTRIBUTES");
					TreeMap tempOldAttrs = (TreeMap) oldObject.get("$ATTRIBUTES");
					TreeMap newAttrs = (TreeMap) tempNewAttrs.get("$MAXATTRIBUTES");
					TreeMap oldAttrs = (TreeMap) tempOldAttrs.get("$MAXATTRIBUTES");
			
					Iterator i = newAttrs.keySet().iterator();
					while(i.hasNext()) {
						String key = (String) i.next();
						HashMap newAttr = (HashMap) newAttrs.get(key);
						// An attribute key present only in the new map is compared against an
						// empty map rather than null.
						HashMap oldAttr = new HashMap();
						if (oldAttrs.containsKey(key)) {
							oldAttr = (HashMap) oldAttrs.get(key);
						}
						String attributename = (String) newAttr.get("ATTRIBUTENAME");
						log.println("   processing attribute no " + key);
						
				  	   	// These checks only log; the comparison still runs with the map as it is.
				  	   	if (newAttr == null || newAttr.isEmpty()) {
				  	   		log.println("new attributes are null or empty");
				  	   	}
				  	   	if (oldAttr == null || oldAttr.isEmpty()) {
				  	   	    log.println("old attributes are null or empty");
				  	   	}
					  	String attributeChangeFlag = util.reEvaluateAttributeChanged(objectname, newAttr, oldAttr, null, false);
					  	 
					  	log.println("     change flag of " + objectname + "." + attributename + " = " + attributeChangeFlag);
					  	updateAttributeChangeFlag(con, objectname, attributename, attributeChangeFlag);
					}
		} catch (Exception e1) {
			e1.printStackTrace(log);
		}
	
	}
    
    /**
     * Writes the flag returned by Util unchanged to the one row keyed by object and attribute
     * name.
     */
    private void updateAttributeChangeFlag(Connection con, String objectname, 
    		String attributename, String attributeChangeFlag) throws SQLException {
    	PreparedStatement pstmt = con.prepareStatement("update maxattributecfg set changed=? where objectname=? and attributename=?");
		pstmt.setString(1, attributeChangeFlag);
		pstmt.setString(2, objectname);
		pstmt.setString(3, attributename);
		pstmt.executeUpdate();
		pstmt.close();
    }
    
    private void updateObjectChangeFlag(Connection con, String objectname, 
    		String objectChangeFlag) throws SQLException {
    	PreparedStatement pstmt = con.prepareStatement("update maxobjectcfg set changed=? where objectname=?");
		pstmt.setString(1, objectChangeFlag);
		pstmt.setString(2, objectname);
		pstmt.executeUpdate();
		pstmt.close();
    }
    
}
