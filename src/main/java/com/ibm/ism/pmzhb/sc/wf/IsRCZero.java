/*
 * Tests whether the return code stored under "RC" in a landscape work order's input container is
 * zero. The comparison is on the string value, so the condition is true only for exactly "0". Any
 * other record type returns false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Checks if the return code "RC" of the input container is zero.
 */
public class IsRCZero implements CustomCondition 
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		       + "5724-W78\n"
		       + "(C) Copyright IBM Corp. 2010\n"
		       + "All Rights Reserved\n"
		       + "US Government Users Restricted Rights - Use, duplication or\n"
		       + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    private static final Class CLASS = IsRCZero.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param)
    		throws MXException, RemoteException {
    	
	    String METHOD = "evaluateCondition";
	    LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
	    
		boolean condition = false;
		
	    if (mbo instanceof LandscapeWorkorderMboRemote) {
	    	LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;
			
			// Calling equals on the literal makes a missing (null) RC give false instead of
			// throwing. Values such as "00", " 0" or "-0" are also false, because nothing is
			// parsed as a number.
			condition = ("0".equals(landscapeWorkorder.getInputContainer().getValue("RC")));
			// This exit log records the result; the method logs its exit again just before
			// returning.
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "RC condition: " + condition);
	    }
	    
	    LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	    return condition;
    }
    
    /**
     * Returns null, so this condition supplies no where clause.
     */
    public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		
		return null;
	}
}
