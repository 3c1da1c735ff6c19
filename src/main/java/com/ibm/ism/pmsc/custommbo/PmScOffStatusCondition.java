package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.Offering;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/*************************************************************************
 * DESCRIPTION: Custom condition evaluated against the offering that owns the given Mbo.
 * 
 * Returns True when the status is Active, pending Obsolete or Obsolete.
 * 
 *************************************************************************/

public class PmScOffStatusCondition implements CustomCondition {

	public PmScOffStatusCondition() {
		super();
	}

	/** Main class Constants. */
	public static final String COPYRIGHT = 
		"IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";

	/** Local constants. */
	Class<PmScOffStatusCondition> CLASSNAME = PmScOffStatusCondition.class;

	/** Main class Local variables. */
	ScLogger log = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/*************************************************************************
	 * METHOD:
	 * evaluateCondition
	 *
	 * DESCRIPTION: 
	 *    Checks the status of the offering that owns the given Mbo.
	 *
	 * INPUT:
	 *    mboRemote = Mbo whose owner is checked
	 *    param = not used
	 *    
	 * RETURN: 
	 *    boolean  true when the owning offering is ACTIVE, PENDOBS or OBSOLETE
	 * 
	 *************************************************************************/
	public boolean evaluateCondition(MboRemote mboRemote, Object param)
	throws MXException, RemoteException {

		final String METHOD = "evaluateCondition";
		log.debugEntry(CLASSNAME, METHOD);

		// Common variables
		OfferingRemote offering = null;
		
		MboRemote parent = mboRemote.getOwner();
	
		//checking to see whether the owner of the current mbo is an offering. 
		if (parent instanceof Offering) {
			offering = (OfferingRemote) parent;
		}
		
		// did we find a matching mbo
		if ( offering != null) {
			String defStatus =  offering.getString("status");
			String status =  MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ITEMSTATUS",defStatus);
			if (status.equalsIgnoreCase("ACTIVE")  || status.equalsIgnoreCase("PENDOBS") || status.equalsIgnoreCase("OBSOLETE")) {
				log.debugNote(CLASSNAME, METHOD, "returning true ");
				log.debugExit(CLASSNAME, METHOD);
				return true;
			}
			else {
				log.debugNote(CLASSNAME, METHOD, "returning false ");
				log.debugExit(CLASSNAME, METHOD);
				return false;
			}
		}
		log.debugNote(CLASSNAME, METHOD, "returning false - offering null ");
		log.debugExit(CLASSNAME, METHOD);
		
		return false;
	}

	/*************************************************************************
	 * METHOD: toWhereClause
	 * 
	 *************************************************************************/
	public String toWhereClause(Object param, MboSetRemote mboSet)
			throws MXException, RemoteException {

		return null;
	}
	
	
}
