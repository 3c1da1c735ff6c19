/*
 * Decides whether a workflow step on a landscape workorder succeeded by reading the
 * "WorkflowState" value from its input container. It then resets that value to unknown, so each
 * recorded success is consumed by one evaluation. A null or non-landscape record raises a system
 * exception.
 */
package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class IsWkfSuccessful implements CustomCondition {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /** the static class to use for logging*/
    private static final Class CLASS = IsWkfSuccessful.class;
    /** static Logger reference */
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
    {
        final String METHOD_NAME = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, "evaluateCondition", "");
      
        //Validate function arguments.
        if (null != mbo && mbo instanceof LandscapeWorkorderMboRemote)
        {
            LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
            InputContainer inputContainer = lwo.getInputContainer();
            // Null comes back when the workorder is not operation classified or no row exists for
            // this name, and null counts as not successful.
            String state = inputContainer.getValue("WorkflowState");
            LogHelper.debugNote(LOGGER, CLASS, "evaluateCondition", "state = " + state);
            boolean result = state != null && state.equals(OSConstants.WorkflowState.success.toString());
            // The reset comes after the result is computed and is saved at once as a non-encrypted
            // value flagged as set by the operation, so a later check sees unknown unless a new
            // state is written.
            inputContainer.setValue("WorkflowState", OSConstants.WorkflowState.unknown.toString());
            
            LogHelper.debugExit(LOGGER, CLASS, "evaluateCondition", "returns " + result);
            return result;
        }
        else
            throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS",
                    new Object[] {CLASS, "evaluateCondition", "mbo"});
    }

    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
    {
        // No SQL form of this condition is given.
        return null;
    }
}
