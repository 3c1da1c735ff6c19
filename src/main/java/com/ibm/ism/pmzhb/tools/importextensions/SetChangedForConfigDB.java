package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.configure.Util;

public class SetChangedForConfigDB implements ImportExtension,Constants
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	@Override
	public boolean processObject(Connection con, PrintStream log, Element e,
			int mode) throws Exception
	{
		SetDefaultStoragePartition sdsp = new SetDefaultStoragePartition();
		sdsp.processObject(con, log, e, mode);
		Element rootElement = e.getOwnerDocument().getDocumentElement();
		// Scans the whole owner document, not only the given element.
		NodeList objectNodes = rootElement.getElementsByTagName("object");
		for (int objectIndex = 0; objectIndex < objectNodes.getLength();
		objectIndex++)
		{
			Element objectNode = (Element)objectNodes.item(objectIndex);
			if (objectNode.getAttribute("name").equals("MAXOBJECTCFG"))
			{
				NodeList columnNodes = objectNode.getElementsByTagName(
				"column");
				String objectname=null;
				// The OBJECTNAME column does not need to be the first column.
				for (int i = 0, size = columnNodes.getLength(); i< size;i++)
				{
					Element columnNode = (Element) columnNodes.item(i);
					if (columnNode.getAttribute("name").equals("OBJECTNAME"))
					{
						// The name is the trimmed text of the whole column, including its value
						// element. If no OBJECTNAME column exists, null is passed on.
						objectname = columnNode.getTextContent().trim();
						break;
					}
				}
				setObjectChangeFlag(con,log,objectname);
			}
		}
		return true;
	}
	
	private void setObjectChangeFlag(Connection con, PrintStream log, String objectname) throws Exception {
			// Any failure while reading metadata or writing flags is caught below and printed to
			// the log, so one object's error does not stop the remaining objects.
			Util util = new Util(con, null, null);
					try {
						log.println("-- Processing object " + objectname);
						TreeMap<String, HashMap<String, Object>> obj=
						util.getObjectMeta(objectname, false, false, false, true, 
								false,false,false); // existing object metadata
						TreeMap<String, HashMap<String, Object>> objCfg
						= util.getObjectMeta(objectname, true, false, false, true, 
								false,false,false); // configured object metadata
						//we have not tested for the existence of an element in the treemap, or null, so far
						HashMap<String, Object> oldObject= obj.get(objectname);
						HashMap<String, Object> newObject=objCfg.get(objectname);
						//If the oldObject is null, the object does not exist yet.
						// Hence set the change flags to I and return;
						TreeMap tempNewAttrs = (TreeMap) newObject.get("$ATTRIBUTES");
						TreeMap newAttrs = (TreeMap)tempNewAttrs.get(
						"$MAXATTRIBUTES");
						if (oldObject==null)
						{
							log.println(objectname+" does not exist yet, setting changed flags to "+"I");
							processNewObject(con, log, objectname,
									newAttrs);
							return;
						}
						String objectChangeFlag = util.reEvaluateObjectChanged(newObject,oldObject,false,null);
						log.println("   change flag of " + objectname + " = "+objectChangeFlag);
						updateObjectChangeFlag(con, objectname,objectChangeFlag);
						
						TreeMap tempOldAttrs = (TreeMap) oldObject.get("$ATTRIBUTES");
						TreeMap oldAttrs = (TreeMap)tempOldAttrs.get(
						"$MAXATTRIBUTES");
						// Only attributes present in the configured metadata are visited; an
						// attribute that exists only in the old metadata receives no update.
						Iterator i= newAttrs.keySet().iterator(); // to get the n attributes
						while (i.hasNext())
						{ // for each attribute
							String key = (String)i.next();

							//get the new attributes
							HashMap newAttr = (HashMap) newAttrs.get(key);

							//get the old attributes
							HashMap oldAttr = new HashMap();
							// An attribute absent from the old metadata is compared against an
							// empty map rather than null.
							if (oldAttrs.containsKey(key))
								oldAttr = (HashMap) oldAttrs.get(key);
							String attributename = (String)newAttr.get(
							"ATTRIBUTENAME");
							log.println("   processing attribute no " + key);
							if (newAttr==null || newAttr.isEmpty())
								log.println("new attributes are null or empty");
							if (oldAttr==null || oldAttr.isEmpty())
								log.println("old attributes are null or empty");
							String attributeChangeFlag = util.reEvaluateAttributeChanged(objectname, newAttr,oldAttr,null,false);
							log.println("     change flag of " + objectname + 
									"." + attributename + " = " + attributeChangeFlag);
							updateAttributeChangeFlag(con, objectname,
									attributename, attributeChangeFlag);

						} // for each attribute
					} catch (Exception e2) {
						e2.printStackTrace(log);
					}
	}
	private void processNewObject(Connection con, PrintStream log,
			String objectname, TreeMap newAttrs) throws SQLException
	{
		log.println("   change flag of " + objectname + " = "+"I");
		updateObjectChangeFlag(con, objectname,"I");
		// Attribute names come from the ATTRIBUTENAME entry of each configured attribute map; the
		// map keys are not used.
		Iterator i= newAttrs.entrySet().iterator(); // to get the n attributes
		while (i.hasNext())
		{ // for each attribute
			Map.Entry entry = (Map.Entry)i.next();
			HashMap attrInfo = (HashMap) entry.getValue();
			String attributename = (String)attrInfo.get("ATTRIBUTENAME");
			log.println("     change flag of " + objectname + 
					"." + attributename + " = " + "I");
			updateAttributeChangeFlag(con, objectname, attributename,"I");
		}
	}
	private void updateAttributeChangeFlag(Connection con, String objectname,
			String attributename, String attributeChangeFlag)
	throws SQLException
	{
		// Sets the flag on every maxattributecfg row matching the object and attribute name; when
		// no row matches, the table is left unchanged.
		PreparedStatement pstmt = con.prepareStatement("update maxattributecfg set changed=? where objectname=? and attributename=?");
		pstmt.setString(1, attributeChangeFlag);
		pstmt.setString(2, objectname);
		pstmt.setString(3, attributename);
		pstmt.executeUpdate();
		pstmt.close();
	}
	
	private void updateObjectChangeFlag(Connection con, String objectname,
			String objectChangeFlag) throws SQLException
	{
		// Sets the flag on the maxobjectcfg rows for the object name; under SQL equality a null
		// name matches no row.
		PreparedStatement pstmt = con.prepareStatement("update maxobjectcfg set changed=? where objectname=?");
		pstmt.setString(1, objectChangeFlag);
		pstmt.setString(2, objectname);
		pstmt.executeUpdate();
		pstmt.close();
		
	}

}
