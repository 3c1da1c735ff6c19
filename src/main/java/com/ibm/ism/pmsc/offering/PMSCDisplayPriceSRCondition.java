/*
 * Allows price display for a record only when its PMSCCRID attribute has a value, and then defers
 * to the global pmsc.catalog.displayprice check in the parent class.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PMSCDisplayPriceSRCondition extends PMSCDisplayPriceCondition {
	
		public static final String COPYRIGHT =
		"IBM Confidential OCO Source Material\n5725-E24 " +
		"(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"+
		"The source code for this program is not published or otherwise divested\n" +
		"of its trade secrets, irrespective of what has been deposited with the\n" +
		"U.S. Copyright Office.";

		
			/**
			 * These hide the parent's fields of the same names; the parent's own code still logs
			 * under its class.
			 */
			Class<PMSCDisplayPriceSRCondition> CLASSNAME = PMSCDisplayPriceSRCondition.class;
			ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

			public static final String PROPERTY_NAME = "pmsc.catalog.displayprice";
			
			@Override
			public boolean evaluateCondition(MboRemote mbo, Object param) 
					throws MXException, RemoteException
			{
		
			    final String METHOD = "evaluateCondition";
			    myLog.debugEntry(CLASSNAME, METHOD);
			    
				String crid = mbo.getString("PMSCCRID");
				myLog.debugNote(CLASSNAME, METHOD, "check SR table for crid: "+crid);
				// Both null and an empty string count as no crid and return false without reading
				// the server configuration.
				if (crid==null || crid.equals(""))
				{
		    		myLog.debugExit(CLASSNAME, METHOD, "crid was null - returning false");
					return false;
				}
				else
				{
		    		// The exit is logged before the parent runs, so the parent's entry and exit
		    		// lines appear after it in the log.
		    		myLog.debugExit(CLASSNAME, METHOD, "crid is not null returning super value of show price");
					
					return super.evaluateCondition(mbo, param);
					
				}
			}
			
			@Override
			public String toWhereClause(Object param, MboSetRemote msr) 
				throws MXException, RemoteException
			{
				final String METHOD = "toWhereClause";
				myLog.debugEntry(CLASSNAME, METHOD);
				
				myLog.debugExit(CLASSNAME, METHOD, "null");
				return null; 
			}
			
}
