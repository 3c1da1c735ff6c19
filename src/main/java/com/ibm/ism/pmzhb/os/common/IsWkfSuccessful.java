/*
 * Reports whether the workflow state stored in a landscape work order's input container is
 * success. evaluateCondition reads the WorkflowState value, compares it, then overwrites it with
 * unknown whatever the outcome, so a second call without a new state returns false. toWhereClause
 * returns null.
 */
package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Check if the workflow was successful.
 *
 */
public class IsWkfSuccessful implements CustomCondition
{
    static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n " +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = IsWkfSuccessful.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public boolean evaluateCondition(final MboRemote mbo, final Object param) throws MXException, RemoteException
    {
        final String METHOD_NAME = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // A null or non-landscape work order is refused with the missing-arguments error before
        // the cast.
        if (mbo == null || !(mbo instanceof LandscapeWorkorderMboRemote))
            throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS", new Object[] { CLASS, METHOD_NAME, "mbo" });

        final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

        final InputContainer inputContainer = lwo.getInputContainer();
        final String state = inputContainer.getValue("WorkflowState");

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "state = " + state);

        // A null state gives false without calling equals; otherwise only an exact match with the
        // success constant's string gives true, so unknown or any other text is false.
        final boolean result = state != null && state.equals(OSConstants.WorkflowState.success.toString());

        // The state is consumed once read
        inputContainer.setValue("WorkflowState", OSConstants.WorkflowState.unknown.toString());

        // The logged result is the one computed before the reset, so the log reflects the state as
        // it was read.
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "returns " + result);

        return result;
    }

    public String toWhereClause(final Object param, final MboSetRemote msr) throws MXException, RemoteException
    {
        return null;
    }

}
