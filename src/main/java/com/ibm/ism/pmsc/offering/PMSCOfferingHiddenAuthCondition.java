package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.PMSCAuthClauseBuilder;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
* <p>Class Declaration for PMSCOfferingHiddenAuthCondition</p>
* <p>Description: 
 * Custom restriction for a qualified set, evaluated after the set is
 * retrieved. Returns true or false depending on whether the offering
 * should be hidden from the user.
* </p>
 * @see com.ibm.ism.pmsc.common.PMSCAuthClauseBuilder#hideOffering
*/
public class PMSCOfferingHiddenAuthCondition implements CustomCondition {
	
	public static final String COPYRIGHT =
			"IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";
		
		public static final Class CLASSNAME = PMSCOfferingHiddenAuthCondition.class;
		private final ScLogger log = ScLogger.getInstance
		(ScLogger.Type.OFFERING_LOGGER);
	 	
	 	/**
	 	 * True means the offering is hidden; PMSCAuthClauseBuilder.hideOffering makes that choice
	 	 * for each mbo.
	 	 */
	 	public boolean evaluateCondition(MboRemote mbo, Object currentWhere) throws MXException, RemoteException {
	 		final String METHOD = "evaluateCondition";
	 		log.debugEntry(CLASSNAME, METHOD, "Checking if Offering Should be Hidden");
			
			boolean hidden = PMSCAuthClauseBuilder.hideOffering(mbo, log);
			
			log.debugExit(CLASSNAME, METHOD, "Returning Hidden - " + hidden);
			return hidden;
	 	}
	 
	 	
	 	public String toWhereClause(Object currentWhere, MboSetRemote mboSet) throws MXException, RemoteException {
	 		final String METHOD = "toWhereClause";
	 		log.debugEntry(CLASSNAME, "toWhereClause", "Creating Offering Data Restriction Clause - Hidden Condition Class - Should Not Be Used for Qualified");

	 		//Never return an actual where clause; itemnum in ('') matches nothing
			String query = "itemnum in ('')";
			
			log.debugExit(CLASSNAME, METHOD, "Returning Query - " + query);
			return query;
	 	}
	 	

	}
