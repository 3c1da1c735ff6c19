/*
 * Decides whether prices may be shown from one server property, pmsc.catalog.displayprice: only
 * the value 1 gives true, while 0, any other value or no property gives false. The mbo and param
 * arguments are not read, so every record gets the same answer. The SR and dialog subclasses reach
 * this check through super.evaluateCondition.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PMSCDisplayPriceCondition implements CustomCondition {
	
			public static final String COPYRIGHT =
			"IBM Confidential OCO Source Material\n5725-E24 " +
			"(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"+
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";
		
			
			/**
			 * Subclasses declare fields with these same names, which hide these, so this class's
			 * code always logs under its own class name, even when a subclass calls it.
			 */
			Class<PMSCDisplayPriceCondition> CLASSNAME = PMSCDisplayPriceCondition.class;
			ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
			
			public static final String PROPERTY_NAME = "pmsc.catalog.displayprice";
		
			// Return true if user can view pricing, false otherwise
			// Check MAXPROP table - if value set to 0 - no pricing
			// if value set to 1 - pricing is displayed
			// if not set - no pricing
			@Override
			public boolean evaluateCondition(MboRemote mbo, Object param) 
					throws MXException, RemoteException
			{
			    final String METHOD = "evaluateCondition";
			    myLog.debugEntry(CLASSNAME, METHOD);
			    
			    myLog.debugNote(CLASSNAME, METHOD, "check MAXPROP table");
				Properties configData = MXServer.getMXServer().getConfig();
				String showPrice = configData.getProperty(PROPERTY_NAME);
				myLog.debugNote(CLASSNAME, METHOD, "Show price is configured to: "+showPrice);
					
				// Matching is exact apart from case, so a stored value such as " 1" with a space
				// falls to the last branch and returns false.
				if (showPrice!=null && showPrice.equalsIgnoreCase("1"))
				{				
					myLog.debugExit(CLASSNAME, METHOD, "true");
					return true;
				}
				else if (showPrice!=null && showPrice.equalsIgnoreCase("0"))
				{
					myLog.debugExit(CLASSNAME, METHOD, "false");
	            	return false;
				}
				else
				{
					myLog.debugExit(CLASSNAME, METHOD, "no property - returning false");
					return false;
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
