package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <p>Class Declaration for PMSCHidePriceCondition.java</p>
 * <p>Description: This is the custom where condition to hide price</p> 
 */
public class PMSCHidePriceCondition implements CustomCondition {
	
	public static final String COPYRIGHT =
		   "IBM Confidential OCO Source Material\n" +
		   "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
		   "The source code for this program is not published or otherwise divested\n" +
		   "of its trade secrets, irrespective of what has been deposited with the\n" +
		   "U.S. Copyright Office.";
	
	/**
	 * These fields are instance fields, not static, so each condition object holds its own logger.
	 */
	Class<PMSCHidePriceCondition> CLASSNAME = PMSCHidePriceCondition.class;
	
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER); 
	public static final String PROPERTY_NAME = "pmsc.catalog.displayprice";
	
	
	/**
	 * <p>Method Name: evaluateCondition</p>
	 * <p>Purpose:  Interface Implementation for custom where clause</p> 
	 * @param mbo The mbo that this applies to
	 * @param CurrentWhereClause
	 * @return the converse of PMSCDisplayPriceCondition
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean evaluateCondition(MboRemote mbo, Object CurrentWhereClause) throws MXException, RemoteException
	{
		final String METHOD = "evaluateCondition";
		myLog.debugEntry(CLASSNAME,METHOD);
		
		myLog.debugExit(CLASSNAME, METHOD, "returning converse of PMSCDisplayPriceCondition");
		// Any exception from the display price condition passes straight through instead of being
		// negated.
		return !(new PMSCDisplayPriceCondition().evaluateCondition(mbo, CurrentWhereClause));
	}
	
	/**
	 * <p>Method Name: toWhereClause</p>
	 * <p>Description:  Interface Implementation for custom where clause</p> 
	 * @param clause Current Where Clause
	 * @param mboSet The MboSet that the clause will be applied to
	 * @return null This will always return null
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String toWhereClause(Object clause, MboSetRemote mboSet) throws MXException, RemoteException {
		final String METHOD = "toWhereClause";
		myLog.debugEntry(CLASSNAME, METHOD);
		myLog.debugExit(CLASSNAME, METHOD, "null");
		return null;
	}

}
