/*
 * Looks up owner against PERSON and, after the inherited action, clears ownergroup whenever owner
 * holds a value, so this path never leaves both fields filled.
 */
package com.ibm.ism.pmchg.app.ia;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup of owner against PERSON. Owner and ownergroup are kept mutually exclusive.
 */
public class PmChgFldIaLookupOwner extends MAXTableDomain 
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";		
	private static final Class<PmChgFldIaLookupOwner> CLASS = PmChgFldIaLookupOwner.class;	
	
	public PmChgFldIaLookupOwner(MboValue mbv) throws java.rmi.RemoteException, MXException
	{
		super(mbv);
		setRelationship("PERSON", "personid = :owner");
	}
	
    public void action() throws MXException, java.rmi.RemoteException 
	{
		super.action();
		// Ownergroup is cleared with NOVALIDATION_AND_NOACTION so no action on ownergroup runs and
		// clears owner in turn; emptying owner leaves ownergroup as it is.
		MboValue ownergroup = getMboValue("ownergroup");			
		
		
		//owner has been changed, so ownergroup should be null
			if (!getMboValue().isNull()) 
				ownergroup.setValueNull(MboConstants.NOVALIDATION_AND_NOACTION);            
	}
	
}
