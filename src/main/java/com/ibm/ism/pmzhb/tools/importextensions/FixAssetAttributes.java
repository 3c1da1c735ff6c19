/*
 * Loads the whole ASSETATTRIBUTE table into a map from ASSETATTRID to ASSETATTRIBUTEID. Then, for
 * each ASSETATTRID column anywhere in the import document, it updates CLASSSPEC.ASSETATTRIBUTEID
 * to the database value for that attribute. The given element only serves to reach its owner
 * document, the mode is ignored, and processObject returns false after the updates.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
* For every ASSETATTRID found in the import file that exists in the target database's ASSETATTRIBUTE table,
* the ASSETATTRIBUTEID in CLASSSPEC is set to the target database's ASSETATTRIBUTEID.
*/
public class FixAssetAttributes implements ImportExtension,Constants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * One statement updates every CLASSSPEC row that has the given ASSETATTRID.
	 */
	void updateAssetAttributeId(Connection c,String assetAttrId,Integer assetAttributeId) throws Exception{
		PreparedStatement pstmt = c.prepareStatement("update CLASSSPEC set ASSETATTRIBUTEID=? where ASSETATTRID=?");
		pstmt.setObject(1, assetAttributeId);
		pstmt.setString(2, assetAttrId);
		pstmt.executeUpdate();
		pstmt.close();
	}

	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
		log.println("Fixing ASSETATTRIBUTES");
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery("select ASSETATTRID, ASSETATTRIBUTEID from ASSETATTRIBUTE");

		// If the table holds two rows with the same ASSETATTRID, the later one overwrites the
		// earlier in the map.
		HashMap<String,Integer> assetAttributes = new HashMap<String,Integer>();
		while (rs.next()) {
			assetAttributes.put(rs.getString("ASSETATTRID"), (Integer)rs.getObject("ASSETATTRIBUTEID"));
		}
		rs.close();
		stmt.close();
		
		log.println("Loaded "+assetAttributes.size()+" asset attribute unique ids");
		
	    Element rootElement = e.getOwnerDocument().getDocumentElement();
		
        NodeList columnNodes= rootElement.getElementsByTagName("column");
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
    		Element columnNode=(Element)columnNodes.item(columnIndex);
    		// Each column named ASSETATTRID is handled, so an attribute in several objects repeats
    		// the same update; for example, file value SPEED with database id 57 sets all
    		// CLASSSPEC rows for SPEED to 57.
    		if(columnNode.getAttribute("name").equals("ASSETATTRID")){
    			String assetAttr=columnNode.getTextContent().trim();
    			// only update attributes known in the target database
    			if(assetAttributes.get(assetAttr)!=null){
    				log.println("Setting ASSETATTRIBUTEID to "+assetAttributes.get(assetAttr)+" for ASSETATTRID "+assetAttr);
    				updateAssetAttributeId(con, assetAttr, assetAttributes.get(assetAttr));
    			}
    		}
    	}
		
		return false;
	}

}
