/*
 * Only logs in mode 0; in mode 1 it logs and, for objects named PMZHBWTNOPUSE, queries the
 * CLASSSTRUCTURE table with the object's CLASSSTRUCTUREID and overwrites that column's value. Any
 * other mode returns false and is not counted. The instance counter is logged after each counted
 * call.
 */
package com.ibm.ism.pmzhb.tools.exportextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ExportExtension;
import com.ibm.ism.contentinstaller.tools.ExportObject;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* When exporting PMZHBWTNOPUSE, the CLASSIFICATIONID of the referenced classstructure replaces the value
 * of the CLASSSTRUCTUREID field.
 */
public class TopologyNodeOperationExportExtension implements ExportExtension,Constants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Counts mode 0 and mode 1 calls on this instance; it only feeds the log line at the end.
	 */
	int called=0;		
	@Override
	public boolean processObject(Connection con,PrintStream log,Element e,int mode) throws Exception {
		
			if(mode==0){
				log.println("TopologyNodeOperationExportExtension called before export of "+e.getAttribute("name"));
			} else if (mode==1){
				log.println("TopologyNodeOperationExportExtension called after export of "+e.getAttribute("name"));
				String objectName = e.getAttribute("name");
				// The name is compared ignoring case, so pmzhbwtnopuse is handled the same way.
				if(objectName.equalsIgnoreCase("PMZHBWTNOPUSE")){

					// get CLASSSTRUCTUREID's value for processing
					String classstructureId = (String)ExportObject.getObjectValue(e, "CLASSSTRUCTUREID");
					
					log.println("got CLASSSTRUCTUREID "+classstructureId);
					
					String classificationId=null;
					
					PreparedStatement pstmt = null;
					// The statement is closed in the finally block even when the query throws; the
					// result set is closed only on the normal path.
					pstmt = con.prepareStatement("select CLASSIFICATIONID from CLASSSTRUCTURE where CLASSSTRUCTUREID = ?");
					try {
						pstmt.setObject(1, classstructureId);
						ResultSet rs = pstmt.executeQuery();
						// Only the first row is used; with no row, classificationId stays null and
						// setTextContent(null) leaves the value element with no text.
						if (rs.next()) {
							classificationId=(String)rs.getObject("CLASSIFICATIONID");
						}
						rs.close();
					} finally {
						pstmt.close();
					}
			        
					log.println("got CLASSIFICATIONID "+classificationId);
					
					// replace the CLASSSTRUCTUREID value by the CLASSIFICATIONID
			        NodeList columnNodes= e.getChildNodes();
					// Only direct child columns are examined, names compared ignoring case, and
					// each match receives the same value.
					for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
						if  (columnNodes.item(columnIndex) instanceof Element) {
							Element columnNode=(Element)columnNodes.item(columnIndex);
							if(columnNode.getAttribute("name").equalsIgnoreCase("CLASSSTRUCTUREID")){
								
								// Trimmed text of the whole column, kept only for the log message.
								String origId = columnNode.getTextContent().trim();
								
				        		// replace the column value
				        		Element valueNode = (Element)columnNode.getElementsByTagName("value").item(0);
				        		valueNode.setTextContent(classificationId);
				        		
				        		log.println("Replaced CLASSSTRUCTUREID '"+origId+"' with CLASSIFICATIONID '"+classificationId+"'");
							}
						}
					}
					
				}
			} else {
				// unknown mode
				return false;
			}

		

		this.called++;
		log.println("TopologyNodeOperationExportExtension called "+this.called+" times");
		return true;
	}

}
