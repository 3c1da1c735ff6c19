/*
 * A retry gate for a workflow, working on counters kept in the landscape work order's input
 * container. evaluateCondition compares EHWF_CURRETRIES with EHWF_MAXRETRIES. While the current
 * count is below the maximum, it increments the count, stores it back, logs both values and
 * returns true; otherwise it returns false.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class DoRetryCondition implements CustomCondition {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
            + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = DoRetryCondition.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Not used; always returns <b>null</b>.
     */
    public String toWhereClause(Object param, MboSetRemote mboSet)
            throws MXException, RemoteException {
        return null;
    }

    public boolean evaluateCondition(MboRemote mbo, Object arg) throws MXException, RemoteException {
    	final String $METHOD = "evaluateCondition";
    	LogHelper.debugEntry(LOGGER, CLASS, "evaluateCondition", null );

        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        String maxRetriesAsString = lwo.getInputContainer().getValue("EHWF_MAXRETRIES");
        String curRetriesAsString = lwo.getInputContainer().getValue("EHWF_CURRETRIES");

        // A missing or empty counter counts as 0, so with no maximum set the condition is always
        // false.
        if (StringUtil.isEmpty(maxRetriesAsString)) {
            maxRetriesAsString = "0";
        }

        if (StringUtil.isEmpty(curRetriesAsString)) {
            curRetriesAsString = "0";
        }

        // Non-numeric text makes Integer.valueOf throw NumberFormatException, which this method
        // does not catch.
        Integer maxRetries = Integer.valueOf(maxRetriesAsString);
        Integer curRetries = Integer.valueOf(curRetriesAsString);

        LogHelper.debugNote(LOGGER, CLASS, "evaluateCondition", "maxRetries=" + maxRetriesAsString);
        LogHelper.debugNote(LOGGER, CLASS, "evaluateCondition", "curRetries=" + curRetriesAsString);

        // With max 3 and current 2, the count becomes 3 and true is returned; the next call sees 3
        // > 3 fail, so at most max retries are granted.
        if(maxRetries>curRetries) {
        	curRetries++;
            curRetriesAsString = Integer.toString(curRetries);
            // Writing the count back lets the next evaluation see the incremented value.
            lwo.getInputContainer().setValue("EHWF_CURRETRIES", curRetriesAsString);

            //
            // log entry with the current and maximum number of retries
            //
            lwo.addLogEntry(
            		/* prefix */ "ctjzh",
            		/* code */ "CTJZH0072I", 
            		/* params */ new String[]{maxRetriesAsString, curRetriesAsString}, 
            		/* lsstatus */ "LSWO");
        	
        	LogHelper.debugExit(LOGGER, CLASS, "evaluateCondition", "new curRetries=" + curRetriesAsString);
        	return true;
        }
    	LogHelper.debugExit(LOGGER, CLASS, "evaluateCondition", "no Retries");
        return false;
    }
}
