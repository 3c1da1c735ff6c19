/*
 * Custom condition that limits offering queries to what the user's security groups allow.
 * evaluateCondition accepts every record, so all the filtering happens in toWhereClause. That
 * method reads the group string from the set's profile and passes it, with the user info and group
 * names, to PMSCAuthClauseBuilder.buildOfferingQuery to get the SQL fragment.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.PMSCAuthClauseBuilder;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

public class PMSCOfferingAuthCondition implements CustomCondition {
	
	public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n" +
		"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";
	
	public static final Class CLASSNAME = PMSCOfferingAuthCondition.class;
	private final ScLogger log = ScLogger.getInstance
	(ScLogger.Type.OFFERING_LOGGER);
	
	public boolean evaluateCondition(MboRemote mbo, Object currentWhere) throws MXException, RemoteException {
		// Always returns true; per-record checks are left entirely to the where clause.
		return true;
	}
		
	public String toWhereClause(Object currentWhere, MboSetRemote mboSet) throws MXException, RemoteException {
		final String METHOD = "toWhereClause";
		log.debugEntry(CLASSNAME, "toWhereClause", "Creating Offering Data Restriction Clause");
		
		ProfileRemote pr = mboSet.getProfile();
		String groupnames = pr.getGroupsString();
		String query = null;
		
		log.debugNote(CLASSNAME, "toWhereClause", "Groupnames are: " + groupnames );
		
			log.debugNote(CLASSNAME, "toWhereClause", "Need to build query for individual offerings");
			// When the builder finds no offerings for these groups, it returns an empty string.
			query = PMSCAuthClauseBuilder.buildOfferingQuery(groupnames, mboSet.getUserInfo(), pr.getGroupNames(), log);
			
			//If no offerings found, put an in clause that matches nothing
			if(query.equals("")) {
				// The empty result is replaced by a clause that matches no rows. A user whose
				// groups grant no offerings therefore gets an empty list.
				query = "itemnum in ('')";
			}
		
		log.debugExit(CLASSNAME, METHOD, "Returning Query - " + query);
		return query;
	}
}
