/*
 * When the field is initialised, sets it to the sum of the cost of every row in the
 * PMCHGIATECHASSESMENT set of the record that owns the field.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmChgFldIaTechAssessTotalCost extends MboValueAdapter
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind\n5725-E24\n(C)Copyright Northwind Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.\n\n";
	private static final Class CLASS = PmChgFldIaTechAssessTotalCost.class;		
	
	public PmChgFldIaTechAssessTotalCost(MboValue mbv) 
    {	
        super(mbv);	  
    }
            
    public void initValue() throws MXException, java.rmi.RemoteException 
    {
    	final String METHOD = "initValue";
    	PmChgLogHelper.debugEntry(CLASS, METHOD, "Entering initValue.");
		super.initValue();
		
		double sum = 0;
		MboRemote techAssess;
        MboValue total = getMboValue();
        MboSetRemote techAssessSet = total.getMbo().getMboSet("PMCHGIATECHASSESMENT");
		// getMbo(i) returns null past the last row, which ends the loop, and an empty set leaves
		// sum at 0.
		for ( int i = 0; ( techAssess = techAssessSet.getMbo(i) ) != null; ++i )
		{
			double cost = techAssess.getDouble("cost");
            sum += cost;
		}
		
		// A zero sum leaves the inherited initial value in place instead of writing 0. Example:
		// costs of 120 and 80 set the field to 200. The flags match those of the other totals in
		// this package.
		if ( sum != 0 )
		{
			total.setValue(sum, 11L);
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "Exiting initValue. Total = " + sum);
    }
}
