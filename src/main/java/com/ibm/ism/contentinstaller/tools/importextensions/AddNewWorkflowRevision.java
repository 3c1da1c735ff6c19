/*
 * Sets the PROCESSREV column of an imported workflow process to one more than the highest revision
 * already stored for its PROCESSNAME, so the import lands as a new revision. Both overloads read
 * PROCESSNAME and query the maximum revision. They then overwrite the PROCESSREV values: the DOM
 * overload through all descendant column elements, the model overload through processAllColumns,
 * which walks nested objects recursively.
 */
package com.ibm.ism.contentinstaller.tools.importextensions;

import com.ibm.ism.contentinstaller.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ImportExtension;
import com.ibm.ism.contentinstaller.tools.XmlHelper;
import com.ibm.ism.contentinstaller.tools.model.Processable;
import com.ibm.ism.contentinstaller.tools.model.XMLColumn;
import com.ibm.ism.contentinstaller.tools.model.XMLObject;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddNewWorkflowRevision implements ImportExtension, Constants {

	@Override
	public boolean processObject(Connection con, PrintStream log, Element e,
			int mode) throws Exception {
		log.println("Start AddNewWorkflowRevision");

		NodeList columnNodes = e.getElementsByTagName("column");
		Element columnNode = XmlHelper.getColumn(e, "PROCESSNAME");
		String processName = XmlHelper.getColumnValue(columnNode);
		log.println("ProcessName " + processName);

		PreparedStatement stmt = con
				.prepareStatement("select max(processrev) from wfprocess where processname = ?");
		int processRev;
		try {
			stmt.setString(1, processName);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			// An aggregate without GROUP BY returns one row, so rs.next() succeeds. When no
			// revision exists, MAX is NULL, getInt gives 0 and the revision becomes 1. A stored
			// maximum of 3 gives 4.
			processRev = rs.getInt(1) + 1;
			rs.close();
		} finally {
			stmt.close();
		}
		log.println("Setting process revision to maximum: " + processRev);

		columnNodes = e.getElementsByTagName("column");
		// getElementsByTagName also returns descendants, so PROCESSREV columns of nested objects
		// get the same revision. Only the first value child of each column is changed.
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++) {
			// get the columnNode
			columnNode = (Element) columnNodes.item(columnIndex);
			if (columnNode.getAttribute("name").equals("PROCESSREV")) {
				// get the value node
				columnNode.getElementsByTagName("value").item(0).setTextContent("" + processRev);
			}
		}

		log.println("End AddNewWorkflowRevision");
		return true;
	}

	@Override
	public boolean processObject(Connection con, PrintStream log, Processable obj, int mode)
			throws Exception {
		log.println("Start AddNewWorkflowRevision");

        // Other Processable types are left unchanged but still report true.
        if (obj instanceof XMLObject) {
        	XMLObject object = (XMLObject) obj;
            XMLColumn columnNode = XmlHelper.getColumn(object, "PROCESSNAME");
            String processName = XmlHelper.getColumnValue(columnNode);
            log.println("ProcessName " + processName);
            
            PreparedStatement stmt = con.prepareStatement("select max(processrev) from wfprocess where processname = ?");
            int processRev;
            try {
                stmt.setString(1, processName);
                ResultSet rs = stmt.executeQuery();
                rs.next();
                processRev = rs.getInt(1) + 1;
                rs.close();
            } finally {
                stmt.close();
            }
            log.println("Setting process revision to maximum: " + processRev);

            processAllColumns(object, processRev, log);
        }

		log.println("End AddNewWorkflowRevision");
		return true;
    }
    
    /**
     * Rewrites PROCESSREV in this object's own columns, then recurses into each child object, so
     * the whole subtree shares one revision number.
     */
    private void processAllColumns(XMLObject parent, int processRev, PrintStream log) {
        for (XMLColumn column : parent.getColumns()) {
            if (column.getName().equals("PROCESSREV")) {
                column.getValue().setInnerText("" + processRev);

            }
        }
        if (parent.isParent() || parent.getObjects() != null) {
            for (XMLObject object : parent.getObjects()) {
                processAllColumns(object, processRev, log);
            }
        }
    }

}
