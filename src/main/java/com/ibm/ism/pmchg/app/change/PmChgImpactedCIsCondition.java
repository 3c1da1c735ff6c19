/*
 * Condition usable both by the generic condition framework and by workflow. evaluateCondition
 * ignores its parameter and delegates to evaluateCustomCondition, which asks the change record
 * whether it has impacted CIs. Any record that is not a PmChgWOChangeRemote, including null,
 * yields false. toWhereClause is not supported; it logs a note and then throws an
 * MXSystemException.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.workflow.CustomConditionInterface;

/**
 * This custom condition evaluates to true when the change has impacted CIs.
 * 
 */
public class PmChgImpactedCIsCondition implements CustomCondition, CustomConditionInterface
{
    /* (non-Javadoc)
     * @see psdi.workflow.CustomConditionInterface#evaluateCustomCondition(psdi.mbo.MboRemote)
     */
    @Override
    public boolean evaluateCustomCondition(MboRemote mbo) throws MXException,
            RemoteException {
        final String METHOD = "evaluateCondition";
        boolean hasImpactedCis = false;
        
        PmChgLogHelper.debugEntry(CLASS, METHOD, "entering with mbo: " + mbo);
        
        if( mbo instanceof PmChgWOChangeRemote )
        {
            PmChgWOChangeRemote changeMbo = ( PmChgWOChangeRemote ) mbo;
            // The answer comes entirely from the change object's own hasImpactedCis; no query is
            // run in this method.
            hasImpactedCis = changeMbo.hasImpactedCis();
        }
        
        PmChgLogHelper.debugExit(CLASS, METHOD, "exiting: " + hasImpactedCis);
        
        return hasImpactedCis;
    }
    
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
        + "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
    
    /**
     * This is an instance field, not a static one, so each condition object carries its own copy;
     * it only tags log output.
     */
    final Class CLASS = PmChgImpactedCIsCondition.class;
    
    /* (non-Javadoc)
     * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote, java.lang.Object)
     */
    @Override
    public boolean evaluateCondition(MboRemote mbo, Object parm)
            throws MXException, RemoteException {
        // The parameter is dropped, so the result depends only on the record.
        return evaluateCustomCondition(mbo);
    }
    
    /** Not supported by this condition; always throws.
     */
    @Override
    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException
    {
        String METHOD = "toWhereClause";
        PmChgLogHelper.debugNote(CLASS, METHOD, "This condition class does not support the "
                + METHOD + " operation.");
        // Callers that need a where clause must catch this; the condition can only be checked one
        // record at a time.
        throw new MXSystemException("pmchg", "InvalidCondition");
    }
    
}
