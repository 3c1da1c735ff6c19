/*
 * Domain for a person field on an assessment. Lookups are drawn from the PERSON table through a
 * relationship on personid. Any entered value is accepted, because validate has an empty body, and
 * action only writes debug logs.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmChgFldIaLookupPerson extends MAXTableDomain 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";		
	private static final Class CLASS = PmChgFldIaLookupPerson.class;		
	
    public PmChgFldIaLookupPerson(MboValue mbv) throws java.rmi.RemoteException, MXException
	{
		super(mbv);		
		// Joins PERSON rows whose personid equals this record's userid attribute. The inherited
		// domain uses this relationship for its lookups.
		setRelationship("PERSON", "personid =: userid");
	}
		
	// Validation against the person table is skipped
	public void validate() throws MXException, java.rmi.RemoteException 
    {    		
	}
    
    /**
     * Overrides the inherited action without calling it, so only the logging runs.
     */
    public void action() throws MXException, java.rmi.RemoteException 
	{
		final String METHOD = "action";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering action.");
		PmChgLogHelper.debugExit(CLASS, METHOD, "Exiting action.");
	}

}
