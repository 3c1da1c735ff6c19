/*
 * Looks up ownergroup against PERSONGROUP and, after the inherited action, clears owner whenever
 * ownergroup holds a value, mirroring the owner lookup.
 */
package com.ibm.ism.pmchg.app.ia;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup of ownergroup against PERSONGROUP. Ownergroup and owner are kept mutually exclusive.
 */
public class PmChgFldIaLookupOwnerGroup extends MAXTableDomain 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";		
	private static final Class<PmChgFldIaLookupOwnerGroup> CLASS = PmChgFldIaLookupOwnerGroup.class;

	public PmChgFldIaLookupOwnerGroup(MboValue mbv) throws java.rmi.RemoteException, MXException
	{
		super(mbv);		
		// :ownergroup binds to the record's current ownergroup, so a match needs a PERSONGROUP row
		// whose persongroup equals the entered value.
		setRelationship("PERSONGROUP", "persongroup =:ownergroup");
	}

	public void action() throws MXException, java.rmi.RemoteException 
	{
		super.action();
		// Owner is nulled without validation or action so no owner action runs and clears
		// ownergroup again; emptying ownergroup leaves owner as it is.
		MboValue owner = getMboValue("owner");
				
			//ownergroup has been change, so owner should be null
			if (!getMboValue().isNull()) 
				owner.setValueNull(MboConstants.NOVALIDATION_AND_NOACTION);            
		
	}
	
	
}
