package com.ibm.ism.pmzhb.tpm.im;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Implements the generic called during workflow scenarios
 * 
 * 
 */
abstract public class TpmBaseWithDeploymentAction extends TpmBaseAction {
    /**
     * Subclass that creates a TPM deployment and records a request correlation for the returned
     * deployment request id.
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010" + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // ===========================================================================
    // static fields (loggers, trace variables ...)
    // ===========================================================================
    protected final static String LOGGER = "maximo.application.pmzhb";
    /**
     * These fields hide the ones of the same name in the base class, so logs from methods of this
     * class carry this class name.
     */
    protected final static Class CLASS = TpmBaseWithDeploymentAction.class;

    /**
     * This function contains the specific logic for each subclass when calling the backend.
     * 
     * @param tpmParams
     *            the parameters fetched from the input container
     * @return HashMap with key value entries (name : value)
     * @throws MXException
     * @throws RemoteException
     */
    abstract protected HashMap<String, String> getSpecificBackendImpl(HashMap<String, String> tpmParams) throws MXException, RemoteException;

    /**
     * This function contains the specific logic for each subclass when calling the backendless (i.e. dummy or mocking) services
     * 
     * @param workorder
     *            the workorder to use to identify the mock
     * @return Yes/No or deployment request ID
     */
    abstract protected String getSpecificBackendlessImpl(String workorder);

    /**
     * This function contains the specific logic for each subclass when calling the backend.
     * 
     * @param lwo
     *            the LandscapeWorkorder Mbo
     * @param params
     *            Object array with the provisioner parameter
     * @param wkfName
     *            the workflow name which lead to the call of this action
     * @throws MXException
     * @throws RemoteException
     * @throws Exception
     */
    @Override
    protected void getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Object[] params, String wkfName) throws MXException, RemoteException, Exception {
        // Flow: read the container, let the subclass add parameters, create and invoke the
        // deployment, then correlate the request id.
        final String METHOD_NAME = "getSpecificBackendImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // fetch all necessary data from lswo's input container
        HashMap<String, String> allParams = getAllDataFromInputContainer(lwo, MXServer.getMXServer());

        // add specific instance parameter
        allParams = getSpecificBackendImpl(allParams);

        // invoke the tpm operation (this call will create a deployment with all parameter)
        String deploymentRequestId = invokeTpm(lwo, MXServer.getMXServer(), allParams, wkfName);

        // create a request correlation
        createRequestCorrelation(lwo, (WFInstance) params[1], deploymentRequestId);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "setSRTPropertyInstallLocation returns " + deploymentRequestId);

        LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH3007I", new Object[] { deploymentRequestId }, "TPM");

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * The mock request id is correlated exactly as on the real path, so later workflow steps
     * behave the same.
     */
    @Override
    protected void getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, Object[] params) throws MXException, RemoteException, Exception {
        final String METHOD_NAME = "getSpecificBackendlessImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        final String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
        String deploymentRequestId = getSpecificBackendlessImpl(workorder);

        createRequestCorrelation(lwo, (WFInstance) params[1], deploymentRequestId);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "setSRTPropertyInstallLocation returns " + deploymentRequestId);

        LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH3007I", new Object[] { deploymentRequestId }, "TPM");

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
}
