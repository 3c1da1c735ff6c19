/*
 * Condition evaluated one record at a time. For a PmChgWOChangeRemote it returns the negation of
 * the change's hasChangeWindowConflict, and for any other record, or null, it returns true. The
 * parameter is ignored, and toWhereClause logs a note and then throws, so the condition cannot be
 * turned into a query.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Condition that evaluates to true when the change has no change window conflict.
 * 
 */
public class PmChgIsChangeInsideCWCondition implements CustomCondition
{
	
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
                                           + "(C)Copyright IBM Corporation 2007, 2012.\n"
                                           + "All Rights Reserved.\n"
                                           + "US Government Users Restricted Rights - Use, duplication \n"
                                           + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = PmChgIsChangeInsideCWCondition.class;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote,
	 * java.lang.Object)
	 */
	@Override
	public boolean evaluateCondition(MboRemote mbo, Object param)
					throws MXException, RemoteException
	{
		final String METHOD = "evaluateCondition";
		// Defaulting to true means a record of another type is treated as inside the window
		// instead of being blocked.
		boolean isChangeInsideCW = true;
		
		PmChgLogHelper.debugEntry(CLASS, METHOD, "entering with mbo: " + mbo);
		
		if( mbo instanceof PmChgWOChangeRemote )
		{
			PmChgWOChangeRemote changeMbo = ( PmChgWOChangeRemote ) mbo;
			// Example: a change that reports a conflict gives true from hasChangeWindowConflict,
			// so this method returns false.
			isChangeInsideCW = ( !changeMbo.hasChangeWindowConflict() );
		}
		
		PmChgLogHelper.debugExit(CLASS, METHOD, "exiting: " + isChangeInsideCW);
		
		return isChangeInsideCW;
	}
	
	/**
	 * Not supported by this condition; always throws.
	 */
	@Override
	public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
	{
		String METHOD = "toWhereClause";
		PmChgLogHelper.debugNote(CLASS, METHOD, "This condition class does not support the "
				+ METHOD + " operation.");
		// Thrown on every call; the pmchg group and the InvalidCondition key pick the message.
		throw new MXSystemException("pmchg", "InvalidCondition");
	}
	
}
