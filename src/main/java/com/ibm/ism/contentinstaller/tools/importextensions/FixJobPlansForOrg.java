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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Import extension to fix the jobplanids for JOBTASK/JOBLABOR/JOBPLANSPEC tables
 */
public class FixJobPlansForOrg implements ImportExtension, Constants {
	
	public FixJobPlansForOrg() { }

	/**
	 * Sets the job plan ids on JOBTASK, JOBLABOR and JOBPLANSPEC, adds a default ACTIVITY class
	 * and the task relations, and fills in nested job plan ids, all from JOBPLAN rows for the
	 * imported JPNUMs.
	 */
	public boolean processObject(Connection con, PrintStream log, Processable object, int mode) throws Exception
	{
		log.println("Fixing JOBTASK's jobplanids / JOBLABOR's jobplanids / JOBPLANSPEC's jobplanids / JPTASKRELATION / NESTEDJOBPLANS");
		ObjectExport root = null;
		// Other Processable types leave root null, and the method does nothing but still returns
		// true.
		if(object instanceof ObjectExport)
		{
			root = (ObjectExport) object;
		}
		else if(object instanceof XMLObject)
		{
			root = ((XMLObject) object).getRoot();
		}
		if(root != null)
		{
			String jpNum = null;
			String orgid = null;
			String siteid = null;
			
			//Save jpnums processed in the XML, so repeated records for the same JPNUM are skipped
			Set<String> jobPlansInXML = new HashSet<String>();
			
			// First pass: collect ORGID and SITEID before any JPNUM is handled, so every update
			// uses the same values even when these columns come after JPNUM. If the columns appear
			// more than once, the last value read is used.
			for(XMLObject ob : root.getObjects())
			{
				for(XMLColumn columnNode : ob.getColumns())
				{
					//Get the ORGID and SITEID
					if(columnNode.getName().equals("ORGID"))
					{
						orgid = columnNode.getValue() == null ? null : columnNode.getValue().getInnerText().trim();
					}
					else if(columnNode.getName().equals("SITEID"))
					{
						siteid = columnNode.getValue() == null ? null : columnNode.getValue().getInnerText().trim();
					}
				}
			}
			// Second pass: handle each JPNUM once and resolve each NESTEDJPNUM.
			for(XMLObject ob : root.getObjects())
			{
				for(XMLColumn columnNode : ob.getColumns())
				{
					if (!columnNode.getName().equals("JPNUM") && !columnNode.getName().equals("NESTEDJPNUM"))
					{
						continue;
					}
					if(columnNode.getName().equals("JPNUM"))
					{
						// Unlike ORGID and SITEID, a JPNUM column with no value is not guarded
						// here.
						jpNum = columnNode.getValue().getInnerText().trim();
						//If jpnums processed in the XML is not empty; and one of the keys included in a given chunk exists in the jobPlansInXML
						//then no need to process them as they are set correctly.
						if(!jobPlansInXML.isEmpty() && jobPlansInXML.contains(jpNum))
						{
							continue;
						}
						//Adding the jpNum to the jobPlansInXML and then proceed to fix the ID's
						jobPlansInXML.add(jpNum);

						// The id is read from JOBPLAN, so the JOBPLAN row must already be imported
						// before this runs.
						Long jobPlanId = getJobPlanId(con, log, jpNum, orgid, siteid);

						log.println("JOBPLANID [" + jobPlanId + "] applied to: JPNUM [" + jpNum + "] ORGID [" + orgid + "] SITEID [" + siteid + "]");

						if (jobPlanId != null)
						{
							//Update the job plan ID for the JPNUM on other tables.
							updateJobPlanId(con, log, "JOBTASK", "JOBPLANID", jpNum, jobPlanId, orgid, siteid);
							updateJobPlanId(con, log, "JOBLABOR", "JOBPLANID", jpNum, jobPlanId, orgid, siteid);
							updateJobPlanId(con, log, "JOBPLANSPEC", "REFOBJECTID", jpNum, jobPlanId, orgid, siteid);

							//Update the JOBPLANCLASS table with right values
							log.println("Inserting the JOBPLANCLASS " + "JPNUM: " + jpNum + " woclass: " + "ACTIVITY" + " IsDefault: " + 1);
							insertJobPlanClass(con, jobPlanId, "ACTIVITY", 1);
						}

						// This runs even when no JOBPLANID was found, and it reads JOBPLANID from
						// the JOBTASK rows themselves.
						updateJpTaskRelation(con, log, jpNum, orgid, siteid);
					}
					if (columnNode.getName().equals("NESTEDJPNUM"))
					{
						String nestedJpNum = columnNode.getValue().getInnerText().trim();

						// An empty NESTEDJPNUM means the task has no nested plan, so the lookup is
						// skipped.
						if (nestedJpNum != null && !nestedJpNum.equals(""))
						{
							Long nestedJpId = getJobPlanId(con, log, nestedJpNum, orgid, siteid);

							// If no JOBPLAN row exists yet for the nested plan, NESTEDJOBPLANID
							// stays unchanged.
							if (nestedJpId != null) {
								log.println("Setting NESTEDJOBPLANID to " + nestedJpId + " for NESTEDJPNUM " + nestedJpNum);
								updateNestedJobPlanId(con, log, nestedJpNum, nestedJpId, orgid, siteid);
							}
						}
					}
				}
			}
		}
		// The result is always true; failures surface only as thrown exceptions.
		return true;
	}

	/**
	 * Same work as the object model version, but reads "column" elements directly from the DOM.
	 */
	public boolean processObject(Connection con, PrintStream log, Element element, int mode) throws Exception
	{
		log.println("Fixing JOBTASK's jobplanids / JOBLABOR's jobplanids / JOBPLANSPEC's jobplanids / JPTASKRELATION / NESTEDJOBPLANS");
		// The scan always starts at the document root, whatever element was passed in, so every
		// column in the document is examined.
		Element rootElement = element.getOwnerDocument().getDocumentElement();
		NodeList columnNodes = rootElement.getElementsByTagName("column");
				
		//Save jpnums processed in the XML, so repeated records for the same JPNUM are skipped
		Set<String> jobPlansInXML = new HashSet<String>();
		String jpNum = null;
		String orgid = null;
		String siteid = null;
		
		//Go through all the columns of the document to get the ORGID and SITEID
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++)
		{
			Element columnNode = (Element) columnNodes.item(columnIndex);
			//Get the ORGID and SITEID
			if(columnNode.getAttribute("name").equals("ORGID"))
			{
				orgid = columnNode.getTextContent() == null ? null : columnNode.getTextContent().trim();
			}
			else if(columnNode.getAttribute("name").equals("SITEID"))
			{
				siteid = columnNode.getTextContent() == null ? null : columnNode.getTextContent().trim();
			}
		}
		
		// Second pass: the same JPNUM and NESTEDJPNUM handling as for the object model input.
		for (int columnIndex = 0; columnIndex < columnNodes.getLength(); columnIndex++)
		{
			Element columnNode = (Element) columnNodes.item(columnIndex);
			if (!columnNode.getAttribute("name").equals("JPNUM") && !columnNode.getAttribute("name").equals("NESTEDJPNUM"))
			{
				continue;
			}

			if(columnNode.getAttribute("name").equals("JPNUM"))
			{
				jpNum = columnNode.getTextContent().trim();

				//If jpnums processed in the XML is not empty; and one of the keys included in a given chunk exists in the jobPlansInXML
				//then no need to process them as they are set correctly.
				if(!jobPlansInXML.isEmpty() && jobPlansInXML.contains(jpNum))
				{
					continue;
				}
				//Adding the jpNum to the jobPlansInXML and then proceed to fix the ID's
				jobPlansInXML.add(jpNum);

				log.println("Getting JOBPLANID for: JPNUM [" + jpNum + "] ORGID [" + orgid + "] SITEID [" + siteid + "]");
				Long jobPlanId = getJobPlanId(con, log, jpNum, orgid, siteid);
				if (jobPlanId != null)
				{
					log.println("Setting JOBPLANID to " + jobPlanId + " for JPNUM [" + jpNum + "]");
					//Update the job plan ID for the JPNUM on other tables.
					updateJobPlanId(con, log, "JOBTASK", "JOBPLANID", jpNum, jobPlanId, orgid, siteid);
					updateJobPlanId(con, log, "JOBLABOR", "JOBPLANID", jpNum, jobPlanId, orgid, siteid);
					updateJobPlanId(con, log, "JOBPLANSPEC", "REFOBJECTID", jpNum, jobPlanId, orgid, siteid);

					//Update the JOBPLANCLASS table with right values
					log.println("Inserting the JOBPLANCLASS " + "JPNUM: " + jpNum + " woclass: " + "ACTIVITY" + " IsDefault: " + 1);
					insertJobPlanClass(con, jobPlanId, "ACTIVITY", 1);
				}
				updateJpTaskRelation(con, log, jpNum, orgid, siteid);
			}

			if (columnNode.getAttribute("name").equals("NESTEDJPNUM"))
			{
				String nestedJpNum = columnNode.getTextContent().trim();
				if (nestedJpNum != null && !nestedJpNum.equals(""))
				{
					Long nestedJpId = getJobPlanId(con, log, nestedJpNum, orgid, siteid);

					if (nestedJpId != null) {
						log.println("Setting NESTEDJOBPLANID to " + nestedJpId + " for NESTEDJPNUM " + nestedJpNum);
						updateNestedJobPlanId(con, log, nestedJpNum, nestedJpId, orgid, siteid);
					}
				}
			}
		}
		return true;
	}

	private void insertJpTaskRelation(Connection con, String jpNum, int jpTask, int jobPlanId, int predJpTask, String orgid, String siteid) throws Exception
	{	
		System.out.println("jobPlanId JPTASKREL = " + jobPlanId);
		
		PreparedStatement pstmt = null;
		try
		{
			// A relation the plan has already, from an earlier import or chunk, is not added again.
			pstmt = con.prepareStatement("select 1 from JPTASKRELATION where JPNUM = ? and JOBPLANID = ? and JPTASK = ? and PREDJPTASK = ?");
			pstmt.setString(1, jpNum);
			pstmt.setInt(2, jobPlanId);
			pstmt.setInt(3, jpTask);
			pstmt.setInt(4, predJpTask);
			if (pstmt.executeQuery().next())
			{
				return;
			}
			pstmt.close();
			// The key comes from JPTASKRELATIONSEQ, so each new relation gets a new row.
			pstmt = con.prepareStatement("insert into JPTASKRELATION  (JPTASKRELATIONID,JPNUM,JOBPLANID,JPTASK,PREDJPNUM,PREDJPTASK,RELTYPE,ORGID,SITEID)  values (JPTASKRELATIONSEQ.NEXTVAL,?,?,?,?,?,?,?,?)");
			pstmt.setString(1, jpNum);
			pstmt.setInt(2, jobPlanId);
			pstmt.setInt(3, jpTask);
			// The predecessor is always taken from the same job plan, so PREDJPNUM repeats JPNUM.
			pstmt.setString(4, jpNum);//predJpNum
			pstmt.setInt(5, predJpTask);
			pstmt.setString(6, "!FS!");//RELTYPE
			pstmt.setString(7, orgid);
			pstmt.setString(8, siteid);
			pstmt.execute();
		}
		finally
		{
			if (pstmt != null)
			{
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
		
	}
	//Insert into the JOBPLANCLASS table
	private void insertJobPlanClass(Connection con, Long jobPlanId, String woClass, int isDefault) throws Exception
	{	
		PreparedStatement pstmt = null;
		try
		{
			// A plan that has the class already, from an earlier import or chunk, keeps its one row;
			// else one row is added with a new key from JOBPLANCLASSSEQ.
			pstmt = con.prepareStatement("select 1 from JOBPLANCLASS where JOBPLANID = ? and WOCLASS = ?");
			pstmt.setLong(1, jobPlanId);
			pstmt.setString(2, woClass);
			if (pstmt.executeQuery().next())
			{
				return;
			}
			pstmt.close();
			pstmt = con.prepareStatement("insert into JOBPLANCLASS "
					+ " (JOBPLANCLASSID, JOBPLANID, WOCLASS, ISDEFAULT) "
					+ " values (JOBPLANCLASSSEQ.NEXTVAL,?,?,?)");
			pstmt.setLong(1, jobPlanId);
			pstmt.setString(2, woClass);
			pstmt.setInt(3, isDefault);
			pstmt.execute();
		}
		finally
		{
			if (pstmt != null)
			{
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
		
	}

	private void updateNestedJobPlanId(Connection con, PrintStream log, String nestedJpNum, Long nestedJobPlanId, String orgid, String siteid) throws Exception {
		PreparedStatement pstmt = null;

		StringBuffer sql = new StringBuffer();
		sql.append("update JOBTASK set NESTEDJOBPLANID=? where NESTEDJPNUM=? ");
		// A null ORGID or SITEID becomes an "is null" test with no placeholder, because "= ?"
		// bound to null matches no row; the placeholder count therefore depends on which of the
		// two are null.
		sql.append(orgid == null ? " and ORGID is null " : " and ORGID = ? ");
		sql.append(siteid == null ? " and SITEID is null " : " and SITEID = ? ");
		
		log.println("JOBPLANID SQL [" + sql.toString() + "]");
		try{
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setLong(1, nestedJobPlanId);
			pstmt.setString(2, nestedJpNum);
			if (orgid != null)
			{
				pstmt.setString(3, orgid);
			}
			if (siteid != null)
			{
				pstmt.setString(orgid == null ? 3 : 4, siteid);
			}
			pstmt.executeUpdate();
		}
		finally
		{
			if (pstmt != null)
			{
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}

	/**
	 * Returns the JOBPLANID for the plan in the given organization and site, or null when no row
	 * matches.
	 */
	Long getJobPlanId(Connection con, PrintStream log, String jpnum, String orgid, String siteid) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Long jobPlanId = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select JPNUM, JOBPLANID from JOBPLAN where JPNUM = ? ");
		// A null ORGID or SITEID is matched with "is null", since "= null" in SQL never matches.
		sql.append(orgid == null ? " and ORGID is null " : " and ORGID = ? ");
		sql.append(siteid == null ? " and SITEID is null " : " and SITEID = ? ");
		try{
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, jpnum);
			if (orgid!=null)
			{
				pstmt.setString(2, orgid);
			}
			if (siteid!=null)
			{
				pstmt.setString(orgid == null ? 2 : 3, siteid);
			}
			rs=  pstmt.executeQuery();
			// If several JOBPLAN rows match, the last row read wins; with no match the method
			// returns null and the caller skips the id updates.
			while(rs.next())
			{
				// The driver may return JOBPLANID as any numeric type, so it is read as a Number.
				Number id = (Number)rs.getObject("JOBPLANID");
				jobPlanId = id == null ? null : id.longValue();
			}
		}
		finally
		{
			if (rs != null)
			{
				try {
					rs.close();
				} catch (SQLException ignore) {
				}
			}
			if (pstmt != null)
			{
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
		return jobPlanId;
	}

	void updateJobPlanId(Connection con, PrintStream log, String tableName, String idName, String jpNum, Long jobPlanId, String orgid, String siteid) throws Exception
	{	
		PreparedStatement pstmt = null;
		StringBuffer sql = new StringBuffer();
		log.println("Fixing the " + tableName + " " + idName + " JPNUM: " + jpNum + " JOBPLANID: " + jobPlanId);
		
		// The table and column names are joined into the SQL text rather than bound, so callers
		// pass fixed literals only; the JPNUM, ORGID and SITEID values are bound as parameters.
		sql.append("update " + tableName + " set " + idName + "=? where JPNUM=? ");
		sql.append(orgid == null ? " and ORGID is null " : " and ORGID = ? ");
		sql.append(siteid == null ? " and SITEID is null " : " and SITEID = ? ");
		try
		{
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setLong(1, jobPlanId);
			pstmt.setString(2, jpNum);
			if (orgid!=null)
			{
				pstmt.setString(3, orgid);
			}
			if (siteid!=null)
			{
				pstmt.setString(orgid == null ? 3 : 4, siteid);
			}
			pstmt.executeUpdate();
		}
		finally
		{
			if (pstmt != null)
			{
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}
	
	/**
	 * Builds one JPTASKRELATION row for each predecessor listed in each task of the plan.
	 */
	void updateJpTaskRelation(Connection con, PrintStream log, String jpNum, String orgid, String siteid) throws Exception
	{	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select JPTASK, JOBPLANID, PREDECESSORTASKS from JOBTASK where JPNUM = ? ");
		sql.append(orgid == null ? " and ORGID is null " : " and ORGID = ? ");
		sql.append(siteid == null ? " and SITEID is null " : " and SITEID = ? ");
		// Rows come back in JPTASK order, so relations are inserted task by task in ascending
		// order.
		sql.append(" ORDER BY JPTASK ");
		
		try
		{
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, jpNum);
			if (orgid!=null)
			{
				pstmt.setString(2, orgid);
			}
			if (siteid!=null)
			{
				pstmt.setString(orgid == null ? 2 : 3, siteid);
			}
			rs=  pstmt.executeQuery();
			while(rs.next())
			{
				String predecessorsString = rs.getString("PREDECESSORTASKS");
				// Tasks with a null or blank predecessor list add no relation rows.
				if (predecessorsString != null && !predecessorsString.trim().equals("")) 
				{
					// PREDECESSORTASKS is a comma separated list of task numbers, e.g. "10,20"
					// gives two relation rows with predecessors 10 and 20; each token must parse
					// as an integer or Integer.valueOf throws.
					String tokens[] = predecessorsString.split(","); // Split Predecessor String into Tokens
					for (String t : tokens)
					{
						log.println("Inserting the JPTASKRELATION " + "JPNUM: " + jpNum + " Task: " + rs.getString("JPTASK") + " Predecessor: " + t);
						insertJpTaskRelation(con, jpNum, rs.getInt("JPTASK"), rs.getInt("JOBPLANID"), Integer.valueOf(t.trim()), orgid, siteid);
					}
				}
			}
		}
		finally
		{
			if (pstmt != null)
			{
				try {
					pstmt.close();
				} catch (SQLException ignore) {
				}
			}
			if (rs != null)
			{
				try {
					rs.close();
				} catch (SQLException ignore) {
				}
			}
		}
	}
}
