/*
 * Stop action that supplies TpmBaseInternalAction's two per-action hooks. The backendless hook
 * builds a request id from the workflow id, and the backend hook returns the given parameters as
 * they are. applyCustomAction only surrounds the base action with debug logging.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class StopVirtualServer extends TpmBaseInternalAction implements
        ActionCustomClass, MboConstants {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    /**
     * Logging class handed to LogHelper.
     */
    private final static Class<?> CLASS = StopVirtualServer.class;

    /**
     * The exit line is logged only when the base call returns normally.
     */
    public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        super.applyCustomAction(mbo, parms);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    @Override
    protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String worfklowId) {
        // Appends "01" to the workflow id, so workflow "9" gives request id "901".
        final String deployRequestId = worfklowId + "01";
        return deployRequestId;
    }

    @Override
    protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> tpmParams) {
        // No copy is made; the caller's map is returned.
        return tpmParams;
    }

    /**
     * Log category for this class's debug output.
     */
    private final static String LOGGER = "maximo.application.pmzhb";

}
