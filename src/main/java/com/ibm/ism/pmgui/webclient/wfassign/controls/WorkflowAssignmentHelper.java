/*
 * Supplies the queries and the grouping used by the workflow assignment control and bean. The
 * where clauses select active WFASSIGNMENT rows of one owner record, optionally narrowed to one
 * workflow and group. groupAssignments sorts a queried set into the current person's assignments
 * and everyone else's, under a shared workflow-and-group key.
 */
package com.ibm.ism.pmgui.webclient.wfassign.controls;

import com.ibm.ism.pmgui.util.logging.PmUiwidgetsLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Helper methods associated with the workflow assignment groups.
 */
public class WorkflowAssignmentHelper
{
	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
	"(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n" +
	"US Government Users Restricted Rights - Use, duplication \n" +
	"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
    /** for logging */
    private static final Class<WorkflowAssignmentHelper> CLASS = com.ibm.ism.pmgui.webclient.wfassign.controls.WorkflowAssignmentHelper.class;

	/**
	 * Base clause: owner table, owner id, and a status that the WFASGNSTATUS synonym domain maps
	 * to the internal value ACTIVE, so every synonym of ACTIVE matches. SQL2 and SQL3 are only
	 * ever appended to it.
	 */
	private static final String SQL1 = "ownertable=:1 and ownerid=:2 and assignstatus in (select value from synonymdomain where domainid='WFASGNSTATUS' and maxvalue='ACTIVE')";
	private static final String SQL2 = " and wfid=:3 and groupnum is null";
	private static final String SQL3 = " and wfid=:3 and groupnum=:4";

	/**
	 * Builds the where clause selecting the active assignments of the given owner record.
	 */
	public static String getOwnedAssigmentsWhereClause(UserInfo info, MboRemote ownerMbo) throws MXException, RemoteException
	{
    	final String METHOD = "getOwnedAssigmentsWhereClause";
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");

        //Get all active assignments owned by the given record
		SqlFormat sqf =	new SqlFormat(info, SQL1);
		// The object name is uppercased and the owner id is read from the record's own unique id
		// attribute, so the clause matches the WFASSIGNMENT rows that point back at this record.
		sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", ownerMbo.getName().toUpperCase());
		sqf.setObject(2, "WFASSIGNMENT", "OWNERID", ownerMbo.getString(ownerMbo.getUniqueIDName().toUpperCase()));
		String whereClause = sqf.format();						
        if (PmUiwidgetsLogHelper.isDebugEnabled())
           	PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "whereClause="+whereClause);
		
		return whereClause;
	}
	
	
	/**
	 * Builds the where clause selecting the active assignments in the same group as the given assignment.
	 */
	public static String getGroupedAssignmentsWhereClause(UserInfo info, MboRemote assignMbo) throws MXException, RemoteException
	{
    	final String METHOD = "getGroupedAssignmentsWhereClause";
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
                
        String sql = SQL1;
        // An ungrouped assignment matches every other ungrouped one of the same owner and
        // workflow, while a grouped one matches only its group number. Placeholder 4 is bound only
        // in the grouped case, where SQL3 contains it.
        if (assignMbo.isNull("GROUPNUM"))
		{
			sql += SQL2;
		}
		else
		{
			sql += SQL3;
		}
		SqlFormat sqf = new SqlFormat(info, sql);
		sqf.setObject(1, "MAXOBJECT", "OBJECTNAME", assignMbo.getString("OWNERTABLE"));
		sqf.setObject(2, "WFASSIGNMENT", "OWNERID", assignMbo.getString("OWNERID"));
		sqf.setObject(3, "WFINSTANCE", "WFID", assignMbo.getString("WFID"));
        if (!assignMbo.isNull("GROUPNUM"))
		{
			sqf.setObject(4, "WFASGNGROUP", "GROUPNUM", assignMbo.getString("GROUPNUM"));				
		}
		String whereClause = sqf.format();						
		
        if (PmUiwidgetsLogHelper.isDebugEnabled())
           	PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "whereClause="+whereClause);
		
		return whereClause;
	}

	/**
	 * Returns the workflow assignment set related to the given owner record.
	 */
	public static MboSetRemote getWorkingMboSet(MboRemote ownerMbo) throws MXException, RemoteException
	{
       	// Gets the WFASSIGNMENT set related to the owner under the name $PMGUIWFASSIGNMENT;
       	// callers set the where clause and reset it themselves.
       	MboSetRemote wfassignSet = ownerMbo.getMboSet("$PMGUIWFASSIGNMENT", "WFASSIGNMENT");
       	return wfassignSet;
	}

	/**
	 * Splits the assignments into those of the current person and those of others,
	 * keyed by workflow id and group number.
	 */
	public static void groupAssignments(UserInfo info, MboSetRemote wfassignSet, HashMap<String, ArrayList<MboRemote>> mine, HashMap<String, ArrayList<MboRemote>> others) throws MXException, RemoteException
	{
    	final String METHOD = "groupAssignments";
        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugEntry(CLASS, METHOD, "");
        
        String user = info.getPersonId();
        if (PmUiwidgetsLogHelper.isDebugEnabled())
           	PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "user="+user);
        
		MboRemote wfassign = null;
		for (int i=0; ((wfassign = wfassignSet.getMbo(i)) != null); i++)
		{
			// An assignment belongs in mine when ASSIGNCODE equals the user's person id, ignoring
			// case; every other one goes to others.
			String owner = wfassign.getString("ASSIGNCODE");
			HashMap<String, ArrayList<MboRemote>> assignments = owner.equalsIgnoreCase(user) ? mine : others;

			String wfid = wfassign.getString("WFID");
			String groupnum = wfassign.getString("GROUPNUM");				
			// The key joins workflow id and group number with "|", for example "12|3". Every null
			// group number reads the same way, so the ungrouped assignments of one workflow share
			// a key, which matches the groupnum-is-null clause. Lists keep the set's row order,
			// and the caller's maps are added to, not cleared.
			String key = wfid+"|"+groupnum;
			if (assignments.containsKey(key))
			{
				assignments.get(key).add(wfassign);
			}
			else
			{
				ArrayList<MboRemote> list = new ArrayList<MboRemote>();
				list.add(wfassign);
				assignments.put(key, list);
			}
		}

        if(PmUiwidgetsLogHelper.isDebugEnabled())
            PmUiwidgetsLogHelper.debugNote(CLASS, METHOD, "");
	}
}
