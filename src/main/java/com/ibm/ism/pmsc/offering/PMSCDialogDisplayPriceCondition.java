package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.cr.PmScCRSpec;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

// Condition class to evaluate current display pricing status of user
public class PMSCDialogDisplayPriceCondition extends PMSCDisplayPriceCondition implements CustomCondition {
	
			public static final String COPYRIGHT =
			"IBM Confidential OCO Source Material\n5725-E24 " +
			"(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"+
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";
		
			
			Class<PMSCDialogDisplayPriceCondition> CLASSNAME = PMSCDialogDisplayPriceCondition.class;
			ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

			// Return true if user can view pricing, false otherwise
			// First check MAXPROP table - if value set to 0 - no pricing
			// if value set to 1 - pricing display is taken from the offering's SHOWPRICE
			// when the mbo is a CR spec
			@Override
			public boolean evaluateCondition(MboRemote mbo, Object param) 
					throws MXException, RemoteException
			{
			    final String METHOD = "evaluateCondition";
			    myLog.debugEntry(CLASSNAME, METHOD);

			    //first check for global display pricing parameter
			    boolean returnValue = super.evaluateCondition(mbo, param);
			    myLog.debugNote(CLASSNAME, METHOD, "Super returned with global display pricing"+returnValue);
	
			    if (returnValue)
			    {
			    	// Only a CR spec mbo takes SHOWPRICE from its offering; any other
			    	// mbo just gets the returnValue from the super.evaluateCondition.
			    	if (mbo instanceof PmScCRSpec)
			    	{
						OfferingSetRemote offSet = (OfferingSetRemote)mbo.getMboSet("PMSCOFFERING");						
						// Takes the first offering of the CR spec's PMSCOFFERING relationship; an
						// empty set gives no Mbo, so the global value is kept.
						OfferingRemote offering = (OfferingRemote)offSet.getMbo(0);
						if (offering != null)
						{
							returnValue = offering.getBoolean("SHOWPRICE");
							myLog.debugNote(CLASSNAME, METHOD, "SHOWPRICE is updated from the offering to "+returnValue);			    		
						}
			    	}
			    }
			        
			    myLog.debugExit(CLASSNAME, METHOD, "Returning "+returnValue);
			    return returnValue;
			}
			
			
			@Override
			public String toWhereClause(Object param, MboSetRemote msr) 
				throws MXException, RemoteException
			{
				final String METHOD = "toWhereClause";
				myLog.debugEntry(CLASSNAME, METHOD);
				
				myLog.debugExit(CLASSNAME, METHOD, "null");
				// Returning null means this condition adds no where clause to set queries.
				return null; 
			}
}
