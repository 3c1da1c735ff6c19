/*
 * Field class for an assessment's total effort. Its only added behaviour is debug entry and exit
 * logging around the inherited initValue.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmChgFldIaAssessTotalEffort extends MboValueAdapter
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";
	private static final Class CLASS = PmChgFldIaAssessTotalEffort.class;
	
	public PmChgFldIaAssessTotalEffort(MboValue mbv) 
    {	
        super(mbv);	  
    }
            
    public void initValue() throws MXException, java.rmi.RemoteException 
    {
    	final String METHOD = "initValue";
    	PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering initValue.");
		// No summing happens here, unlike the technical and business effort totals, which add up
		// their assessment rows after this same call.
		super.initValue();
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
}
