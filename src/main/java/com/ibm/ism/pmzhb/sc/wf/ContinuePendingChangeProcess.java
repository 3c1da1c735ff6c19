/*
 * Workflow condition that lets a pending CHANGE process go on only when an asynchronous-workflow
 * request correlation exists for the workorder. evaluateCondition translates the workorder class
 * to its internal WOCLASS value. For CHANGE it builds the key wonum++siteid and counts PMZHBCRQCOL
 * records of type ASYNC_WF with that CORRELATION; a count above zero yields true. Non-landscape
 * MBOs and other workorder classes yield false, and toWhereClause offers no SQL filter.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ContinuePendingChangeProcess implements CustomCondition
{
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class<?> CLASS = ContinuePendingChangeProcess.class;

    private static final String LOGGER = "maximo.application.pmzhb";
 
    /**
     * Evaluate condition: does an asynchronous workflow request correlation exist for
     * this CHANGE workorder?
     * @return true if a request correlation was found and this change process
     *      should continue
     */
    @Override
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException
    {
        final String $METHOD = "evaluateCondition";
        LogHelper.debugEntry(LOGGER,CLASS, $METHOD, null);

        // Stays false unless the CHANGE branch finds a correlation, so every other path answers
        // false.
        boolean continueChange = false;
        
        if(mbo instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
            
            // Check whether the WO we are working with is a change WO.
            String woclass = lswo.getString(WASMBO.A_PMZHBWLSWO.WOCLASS.toString());
            Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();

            // WOCLASS is stored as an external value; comparing the internal value, ignoring case,
            // lets any external value that maps to CHANGE match.
            String intWoclass = translator.toInternalString("WOCLASS", woclass);

            if(intWoclass.equalsIgnoreCase("CHANGE")) {
                LogHelper.infoNote(LOGGER, CLASS, $METHOD, "LSWO is a CHANGE worklorder");
                
                // We need to check if a correlation record is found. If yes continue this workflow.
                // If not, stop it.
                String wonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
                String siteid = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
                // The key format must match the one stored in CORRELATION; for example, wonum 1001
                // at site SITE1 gives 1001++SITE1.
                String correlationKey = wonum + "++" + siteid;
                
                // The set name is the relationship base plus the wonum, so each workorder gets its
                // own named set. In the where clause, single quotes in the key are doubled so that
                // a quote in wonum or siteid stays inside the SQL literal instead of ending it.
                MboSetRemote requestCorrelationSet = lswo.getMboSet(
                    WASMBO.PMZHBCRQCOL.PMZHBCRQCOL + wonum, 
                    WASMBO.PMZHBCRQCOL.PMZHBCRQCOL.toString(),
                    WASMBO.A_PMZHBCRQCOL.TYPE + " = '" + Constants.ReqCorType.ASYNC_WF + "' and " + WASMBO.A_PMZHBCRQCOL.CORRELATION + " = '" + correlationKey.replace("'", "''") + "'"
                    );

                // Any positive count is enough, so several records with the same correlation still
                // give true.
                if(requestCorrelationSet.count() > 0) {
                    LogHelper.infoNote(LOGGER, CLASS, $METHOD, 
                        "Found request correlation for pending change process. Setting condition" +
                        " for continueing this process to true.");
                    continueChange = true;
                } else {
                    LogHelper.infoNote(LOGGER, CLASS, $METHOD, 
                        "No request correlation for pending change process found. Setting " +
                        "condition for continueing this process to false.");
                    continueChange = false;
                }
            }
        }
        
        LogHelper.debugExit(LOGGER,CLASS, $METHOD, "continueChange = " + continueChange);
        
        return continueChange;
    }

    /** @return Always null */
    @Override
    public String toWhereClause(Object param, MboSetRemote set) 
    ////////////////////////////////////////////////////////////////////////////////////
        throws MXException, RemoteException {
        // Where clause is not implemented. The filtering is done in
        // method evaluateCondition().
        return null;
    }
}
