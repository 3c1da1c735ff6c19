/*
 * Replaces the service access points of a server through a TPM workflow, or uses a generated id in
 * backendless mode. The resulting correlation id is registered with the PMZHBCREQSVC request
 * service under the work order, site and workflow instance. Whether the ReplaceServiceAccessPoints
 * task already finished selects retry mode. A first run stores the task under ADD_TASK and fails
 * the workflow on error. A retry sets compensationMode and reports success even when it fails, the
 * reverse of the network interface removal action's rule.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.InputContainer;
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

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public class ReplaceSAPsAction  implements ActionCustomClass, MboConstants {
	
	private static final Class CLASS = ReplaceSAPsAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = 
		         "Licensed Materials - Property of Example Vendor\n"
		        +"5724-W78\n"
		        +"(C) Copyright Example Vendor 2010\n"
		        +"All Rights Reserved\n"
		        +"US Government Users Restricted Rights - Use, duplication or\n"
		        +" disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
	
	/**
	 * Replaces the Service Access Points of the server through the TPM workflow "UHub_ReplaceSAPs"
	 * @param mbo Current LWO
	 * @param params action parameters; the second element may be the workflow instance
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");	
		
		// Obtain the WorkorderMbo Local from the input parameters
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		InputContainer inputContainer = lwo.getInputContainer();
		// Only the catch blocks change this, and only outside retry mode.
		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
				
		// This is set before any TPM call so both catch blocks can read it. If the check itself
		// throws, it stays false and the run counts as a first run that fails.
		boolean retryMode = false;
				
		try
		{
			//Hook for backendless mode:
			String deploymentRequestId = null;
			MXServerRemote mxserver = MXServer.getMXServer();
			String beMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + beMode);
			
			retryMode = TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.ReplaceServiceAccessPoints);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "retryMode = " + retryMode);
			
			// Only the value "Y" selects backendless mode; a missing property or any other
			// value leads to a TPM call.
			if(beMode != null && beMode.equalsIgnoreCase("Y")) {
				deploymentRequestId = UUID.getUUID();
			} else {				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Connecting to TPM.");
				
				// DeviceID comes from the container's serverId and srcSRTId from
				// tgtSRTDCMObjectId. Both are read straight from the container, not from an
				// operation-specific map.
				HashMap<String, Object> workflowParams = new HashMap<String, Object>(2);
				workflowParams.put("DeviceID", inputContainer.getValue("serverId"));
				workflowParams.put("srcSRTId", inputContainer.getValue("tgtSRTDCMObjectId"));
				
				try {

					TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
					deploymentRequestId = invocation.invokeTpm(mbo, mxserver, workflowParams, "UHub_ReplaceSAPs");					
									
				} catch (Exception e) {
					// A PmZhbOSZSystemException from TPM first has its own error logged with
					// origin TPM. Every exception is then wrapped as CTJZH7423E, so the outer
					// catch sees a single type.
					if(e instanceof PmZhbOSZSystemException){
						PmZhbOSZSystemException pmzhbExec = (PmZhbOSZSystemException)e;
						LWOHelper.addLogEntry(lwo, pmzhbExec.getErrorGroup(), pmzhbExec.getErrorKey(), pmzhbExec.getParameters(), "TPM");
					}
					throw new PmZhbOSZSystemException("CTJZH7423E_REPLACE_SAPS_FAILED", e, lwo, "TPM");
				}
				
			}
			
			Long workflowInstId = null;
			// The workflow id comes from the second action parameter when it is a WFInstance, read
			// here by the literal attribute name WFID.
			if (params != null && params.length > 1 && params[1] != null && params[1] instanceof WFInstance) {
				WFInstance wkf = (WFInstance)params[1];
				workflowInstId = wkf.getLong("WFID");
			}

			RequestCorrelationServiceRemote requestService =
				(RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");
			
			String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
			
			// The request id is used only in the debug note; the TPM or generated id is the stored
			// correlation value.
			long requestId = requestService.createRequest(workorder, siteId, 
														  workflowInstId.longValue(), Constants.ReqCorType.TPM, 
														  deploymentRequestId);
			// A first run records the task name under ADD_TASK, while a retry only sets
			// compensationMode=Y.
			if (!retryMode) {
				inputContainer.setValue("ADD_TASK", TNFinishedTasksHelper.Task.ReplaceServiceAccessPoints.toString());
			} else {
				inputContainer.setValue("compensationMode", "Y");
			}
				
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId= " + requestId);
			
			// This entry is added on every pass that completes, with no message parameters.
			LWOHelper.addLogEntry(lwo, 
					"ctjzh",
					"CTJZH7409I_REPLACE_SAPS", 
					null,
					"LSWO");
			
		} catch (PmZhbOSZSystemException pmZhbOSZSystemException) {
			// In retry mode the error is dropped without a log entry, and the state stays at
			// success.
			if (!retryMode)
				state = OSConstants.WorkflowState.failed;
			
		} catch (Throwable t) {
			// Other throwables, such as a failing lookup or createRequest, always print a trace.
			// The log entry and the failed state apply only to a first run.
			t.printStackTrace(System.err);
			if (!retryMode) {
				LWOHelper.addLogEntry(lwo,
								 	  "ctjzh",
								 	  "CTJZH7712E_UNEXPECTED_EXCEPTION",
								 	  new Object[]{CLASS, METHOD_NAME, t.toString()},
								 	  "LSWO");
				state = OSConstants.WorkflowState.failed;
			}
		}
		
		// This is reached after normal completion or after either catch, so the outcome is
		// reported through WorkflowState rather than by throwing.
		inputContainer.setValue("WorkflowState", state.toString());
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
