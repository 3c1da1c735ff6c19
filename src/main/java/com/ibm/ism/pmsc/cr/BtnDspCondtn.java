/*
 * Decides whether a button is shown: the condition holds only when the catalog record that owns
 * the given record has a non-empty LAUNCHEDFROMAPP value, and it adds no where clause for list
 * filtering.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.catalogcr.CatalogRemote;
import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class BtnDspCondtn implements CustomCondition{
	/** LOGGER for the pmsccr application */
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	Class CLASSNAME = BtnDspCondtn.class;
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		log.debugEntry(CLASSNAME, METHOD);
		// Walk up the owner chain to the catalog record
		MboRemote mainRecord = mbo;
		 // Climbs getOwner() until a CatalogRemote is reached, so the given record must be a
		 // catalog record or sit beneath one; the record itself is tested first.
		 while(!(mainRecord instanceof CatalogRemote))
			 mainRecord = mainRecord.getOwner();
		   if(mainRecord.getString("LAUNCHEDFROMAPP")!=null && !mainRecord.getString("LAUNCHEDFROMAPP").isEmpty())
		   {
			  log.debugExit(CLASSNAME, METHOD);
			  return true;
		   }
		   else
		   { return false;}
	}

	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		return null;
	}

}
