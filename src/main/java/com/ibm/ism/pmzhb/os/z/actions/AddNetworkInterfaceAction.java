/*
 * Submits an add-network-interface request for a landscape work order and records a correlation
 * for it. If the backendless property is not "Y", the input values for the current operation are
 * turned into workflow parameters. This step also resolves the destination subnet address to a DCM
 * subnetwork id. The parameters are then passed to the TPM workflow
 * "OperatingSystem.AddNetworkInterface", and the returned id is used as the correlation id. In
 * backendless mode a generated UUID takes its place. Either way, a TPM correlation request is
 * created from the work order number, site and workflow instance id. Failures are logged on the
 * work order, and the result is stored as "WorkflowState" in the input container.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Runs as a custom action on a landscape work order; when params[1] is a WFInstance, it also
 * supplies the workflow instance id for the correlation record.
 */
public class AddNetworkInterfaceAction implements ActionCustomClass, MboConstants {
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n"
                                               + "(C) Copyright Example Corp. 2010\nAll Rights Reserved\n"
                                               + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class $CLASS = AddNetworkInterfaceAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        final String $METHOD_NAME = "applyCustomAction(MboRemote,Object[])";
        LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, "");

        // The cast and container lookup come before the try, so a wrong MBO type propagates
        // instead of setting WorkflowState to failed.
        LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        InputContainer inputContainer = lwo.getInputContainer();
        OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
        try {
            // The sequence number stored in the work order's classification spec selects which
            // operation's inputs are read from the container.
            long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
            HashMap<String, String> inputMap = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);

            String strDeploymentRequestId = null;

            MXServerRemote mxserver = MXServer.getMXServer();
            // The cast to MXServer is needed because getProperty is called on the concrete server
            // class.
            String backendlessMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
            LogHelper.debugNote(LOGGER, $CLASS, $METHOD_NAME, "backendlessMode = " + backendlessMode);

            // Only "Y", in any letter case, turns backendless mode on; for example "y" gives true,
            // while null, "" or "N" give false and the TPM path is taken.
            boolean isBackendlessMode = ((!StringUtil.isEmpty(backendlessMode))
                                         && (backendlessMode.equalsIgnoreCase("Y")));

            if (isBackendlessMode) {
                // No backend call is made; a fresh UUID serves as the correlation id so the
                // correlation record below is still created.
                strDeploymentRequestId = UUID.getUUID();
            } else {
                try {

                    // Parameters are built inside this try, so a failed subnet lookup goes to the
                    // same handler as a failed invocation.
                    TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
                    Map<String, Object> ldoParameter = getWorkflowParameterFromInputContainer(invocation, inputMap);

                    // The id the invocation returns becomes the correlation id stored with the
                    // request below.
                    strDeploymentRequestId =
                            invocation.invokeTpm(mbo, mxserver, ldoParameter, "OperatingSystem.AddNetworkInterface");

                } catch (Exception exception) {
                    // Domain exceptions are kept as they are; any other exception is wrapped in
                    // CTJZH7796E with "ClassName: message", for example
                    // "java.net.ConnectException: Connection refused". The work order is logged
                    // with source "TPM", and the exception is rethrown so the outer handler marks
                    // failure without logging again.
                    PmZhbOSZSystemException pmZhbFinalError = null;
                    if (exception instanceof PmZhbOSZSystemException) {
                        pmZhbFinalError = (PmZhbOSZSystemException) exception;
                    } else {
                        String errorDescription = (exception.getClass().getName() + ": " + exception.getMessage());

                        pmZhbFinalError =
                                new PmZhbOSZSystemException("CTJZH7796E_LDO_INVOCATION_FAILURE", new Object[] {
                                        "AddNetworkInterface", errorDescription }, exception);
                    }
                    LWOHelper.addLogEntry(lwo, pmZhbFinalError.getErrorGroup(), pmZhbFinalError.getErrorKey(),
                            pmZhbFinalError.getParameters(), "TPM");
                    throw pmZhbFinalError;
                }
            }

            Long workflowInstId = null;
            // The workflow instance id is read only when a second parameter exists and is a
            // WFInstance; otherwise it stays null.
            if ((params != null) && (params.length > 1) && (params[1] instanceof WFInstance)) {
                WFInstance wf = (WFInstance) params[1];
                workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
            }


            // Store the request correlation data for the deployment request
            RequestCorrelationServiceRemote requestService =
                    (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
            // Work order number and site id identify the work order in the correlation request.
            String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
            String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());

            // Creates a TPM-type correlation that links the work order, site and workflow instance
            // to the deployment request id; the returned request id is used here only for tracing.
            long requestId =
                    requestService.createRequest(workorder, siteId, workflowInstId.longValue(),
                            Constants.ReqCorType.TPM, strDeploymentRequestId);
            // The task marker goes into the shared input container only after the correlation has
            // been stored.
            inputContainer.setValue("ADD_TASK", TNFinishedTasksHelper.Task.AddNetworkInterface.toString());
            LogHelper
                    .debugNote(LOGGER, $CLASS, $METHOD_NAME, "RequestId=" + requestId + ", CorrelationID="
                                                             + strDeploymentRequestId);

            // Logs success on the work order, naming the server taken from the ServerID input.
            LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7413I_ADD_NET_IF", new Object[] { inputMap.get("ServerID") },
                    "LSWO");
        } catch (PmZhbOSZSystemException e) {
            state = OSConstants.WorkflowState.failed;
        } catch (Throwable e) {
            e.printStackTrace(System.err);
            LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { $CLASS, $METHOD_NAME,
                    e.toString() }, "LSWO");
            state = OSConstants.WorkflowState.failed;
        }
        inputContainer.setValue("WorkflowState", state.toString());
        LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, "");
    }

    /**
     * Map from LSWO input container attributes to workflow parameters.
     * 
     * @param invocation
     *            The TPM invocation used to resolve the destination subnetwork.
     * @param inputMap
     *            The {@code HashMap} containing all inputs of the operation.
     * @return The {@code Map} with workflow parameters.
     * @throws PmZhbOSZSystemException
     */
    private Map<String, Object> getWorkflowParameterFromInputContainer(TpmInvocation invocation,
                                                                       HashMap<String, String> inputMap) throws PmZhbOSZSystemException {
        final String $METHOD_NAME =
                "getWorkflowParameterFromInputContainer(TpmServiceHelper, HashMap<String, String>)";
        LogHelper.debugEntry(LOGGER, $CLASS, $METHOD_NAME, "");
        // Sized for the six parameters put below.
        Map<String, Object> map = new HashMap<String, Object>(6);
        // The output keys are the workflow parameter names; ServerID is passed on as DeviceID.
        map.put("OperatingSystemID", inputMap.get("OperatingSystemID"));
        map.put("DeviceID", inputMap.get("ServerID"));
        map.put("NICID", inputMap.get("NICID"));
        map.put("IPAddress", inputMap.get(SOA_MBO.A_PMZHBOZMPRV.IP_ADDRESS.toString()));
        // always sent as "true"
        map.put("IsManaged", "true");
        // resolve the subnet address to the id of the DCM subnetwork
        String subnetAddress = inputMap.get("DestinationSubnetworkAddress");
        try {
            HashMap<String, String> params =
                    new HashMap<String, String>();
            params.put("subnetAddress", subnetAddress);
            // Selects the id attribute of each subnetwork whose ipaddress equals the bound
            // address.
            String[] results =
                    invocation.invokeDcmSelect("/subnetwork[@ipaddress=$subnetAddress]/@id", params);
            // Only the first match is used; if nothing matches, DestinationSubnetworkID is put as
            // null.
            String subnetId = null;
            if ((results != null) && (results.length > 0)) {
                subnetId = results[0];
            }
            map.put("DestinationSubnetworkID", subnetId);
        } catch (Exception exception) {
            // Domain exceptions pass through unchanged; anything else becomes CTJZH7797E with the
            // cause attached.
            if (exception instanceof PmZhbOSZSystemException) {
                throw (PmZhbOSZSystemException) exception;
            } else {
                throw new PmZhbOSZSystemException("CTJZH7797E_TPM_BACKEND_FAILURE", exception);
            }
        }

        LogHelper.debugExit(LOGGER, $CLASS, $METHOD_NAME, "");
        return map;
    }
}
