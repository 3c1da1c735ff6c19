/*
 * Builds static maps, shared by all instances, from CLASSSTRUCTUREID values in the import file to
 * the ids held by matching CLASSSTRUCTURE rows in the target database; other import steps
 * translate references through getCurrentClassstructureId. Only objects named CLASSSTRUCTURE are
 * handled. Each is matched by DESCRIPTION, except a class with no PARENT and CLASSIFICATIONID
 * TOPCICLASS, which is matched by that classification. Ids already present in either map are not
 * looked up again.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ExportObject;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Captures the mapping from the original CLASSSTRUCTUREIDs read from the 
 * class hierarchy to the CLASSSTRUCTUREIDs found in the target database.
 */
public class CaptureNewClassstructureId implements ImportExtension,Constants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	

	/**
	 * Original id to target id, filled by processObject through setCurrentClassstructureId.
	 */
	final static HashMap<String,String> classIds = new HashMap<String,String>();

	/**
	 * Filled by setNewClassstructureId, which uses its currentId argument as both key and value
	 * and does not store originalId.
	 */
	final static HashMap<String,String> newIds = new HashMap<String,String>();
	
	
	/**
	 * Returns null when the original id was never captured.
	 */
	public static String getCurrentClassstructureId(String originalId) {
		return classIds.get(originalId);
	}

	public static void setCurrentClassstructureId(String originalId,String currentId) {
		classIds.put(originalId, currentId);
	}

	public static void setNewClassstructureId(String originalId,String currentId) {
		newIds.put(currentId, currentId);
	}

	/* 
	 * Captures the current CLASSSTRUCTUREID for a CLASSSTRUCTURE object. 
	 * @see com.ibm.ism.pmzhb.tools.ImportExtension#processObject(java.sql.Connection, java.io.PrintStream, org.w3c.dom.Element, int)
	 */
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
		String originalId=null;
		String currentId=null;
		String objectName = e.getAttribute("name");
		if("CLASSSTRUCTURE".equals(objectName)){
			originalId=(String)ExportObject.getObjectValue(e, "CLASSSTRUCTUREID");
			// A repeated CLASSSTRUCTUREID returns early, so each captured id is queried only once.
			if(classIds.containsKey(originalId)){
				return true;
			}
			
			if(newIds.containsKey(originalId)){
				return true;
			}
			
			// not yet in dictionary so ask column values and lookup in DB
			String descr=(String)ExportObject.getObjectValue(e, "DESCRIPTION");
			String parent=(String)ExportObject.getObjectValue(e, "PARENT");
			String classificationid=(String)ExportObject.getObjectValue(e, "CLASSIFICATIONID");
			PreparedStatement pstmt = null;
			// get classstructureid depends on whether it's the TOPCI class or not
			if(parent==null&&"TOPCICLASS".equals(classificationid)){
				pstmt = con.prepareStatement("select CLASSSTRUCTUREID from CLASSSTRUCTURE where classificationid='TOPCICLASS'");
			} else {
			    pstmt = con.prepareStatement("select CLASSSTRUCTUREID from CLASSSTRUCTURE where DESCRIPTION=?");
				pstmt.setObject(1, descr);
			}
	        ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				currentId=(String)rs.getObject("CLASSSTRUCTUREID");
			}
			rs.close();
			pstmt.close();
			
			// When no row matches nothing is stored, so a later getCurrentClassstructureId for
			// this id returns null.
			if(currentId!=null){
			    log.println("Capture classstructureid "+originalId+" ---> "+currentId);
			    setCurrentClassstructureId(originalId, currentId);
			}
		}
		return true;
	}
}
