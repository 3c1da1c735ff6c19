package com.ibm.ism.pmzhb.ccmdb;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WOChangeRemote;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Application specific custom condition to check if a Change is "TSAM-enabled".
 * A Change is TSAM-enabled when
 * 1) it is based on a LSWO
 * 2) that LSWO has both a ServiceInstance and a ManagementPlan associated with it
 */
public class IsTsamEnabledChange implements CustomCondition {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Class CLASS = IsTsamEnabledChange.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Returns false for any MBO that is not a WOChangeRemote, so the condition is safe to attach
     * to other objects without error.
     */
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
        String methodName = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
        boolean isEnabled = false;

        if (mbo instanceof WOChangeRemote) {
        	WOChangeRemote woChange = (WOChangeRemote)mbo;
            String wonum = woChange.getString("WONUM");
            String siteid = woChange.getString("SITEID");
            LogHelper.debugNote(LOGGER, CLASS, "Change WONUM: " + wonum, null);
            LogHelper.debugNote(LOGGER, CLASS, "Change SITEID: " + siteid, null);

            // Try to find the corresponding LSWO
            MboSetRemote lswoSet = woChange.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO+"_"+wonum, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
            		WASMBO.A_PMZHBWLSWO.WONUM+" = '"+escapeSqlLiteral(wonum)+"' and "+WASMBO.A_PMZHBWLSWO.SITEID+" = '"+escapeSqlLiteral(siteid)+"'");
            // The LSWO is matched by WONUM and SITEID, and only the first row is used if several
            // match; with none the condition stays false.
            if (lswoSet.count() > 0) {
                LogHelper.debugNote(LOGGER, CLASS, "Found LSWO for Change", null);
                // If the LSWO was found, try to get the ServiceInstance and ManagementPlan values
                LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote)lswoSet.getMbo(0);
                
                // Get the ServiceInstance ID
                LogHelper.debugNote(LOGGER, CLASS, "LSWO ID: "+lswo.getUniqueIDValue(), null);
                // The ServiceDefinition ID is read for logging only; it plays no part in the
                // result.
                long sdId = lswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCDID.toString());
                LogHelper.debugNote(LOGGER, CLASS, "ServiceDefinition ID: " + sdId, null);
                long siId = lswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSSVCIID.toString());
                LogHelper.debugNote(LOGGER, CLASS, "ServiceInstance ID: " + siId, null);

                // Get the ManagementPlan ID
                long mplanId = lswo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
                LogHelper.debugNote(LOGGER, CLASS, "ManagementPlan ID: " + mplanId, null);

                // If both have been found, return true
                if (siId > 0 && mplanId > 0) {
                    LogHelper.debugNote(LOGGER, CLASS, "Change is TSAM-enabled", null);
                    isEnabled = true;
                }
            } else {
                LogHelper.debugNote(LOGGER, CLASS, "No LSWO found for Change", null);
            }
        } 

        LogHelper.debugExit(LOGGER, CLASS, methodName, "isEnabled = "+isEnabled);
        return isEnabled;
    }

    /**
     * No where clause is offered, so this condition is evaluated per MBO only.
     */
    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
        return null;
    }

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // For example O'Brien becomes O''Brien; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
