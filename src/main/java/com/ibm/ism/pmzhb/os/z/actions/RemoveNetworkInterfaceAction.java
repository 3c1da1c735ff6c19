/*
 * Removes a network interface from an operating system for a landscape work order.
 * applyCustomAction reads the operation's input values and gets a correlation id, either from TPM
 * or, in backendless mode, generated locally. It registers that id with the PMZHBCREQSVC service
 * under the work order, site and workflow instance, then stores flags in the input container.
 * Whether the AddNetworkInterface task had finished decides between two cases: a real removal,
 * where errors fail the workflow, or a compensation run, where errors leave the state at success.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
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
 * Removes a network interface from an operating system by invoking the
 * TPM workflow "OperatingSystem.RemoveNetworkInterface" and registering
 * the request for correlation. In backendless mode a generated id is used
 * instead of the TPM request id.
 */
public class RemoveNetworkInterfaceAction implements ActionCustomClass, MboConstants {
	
	public static final String IBM_COPYRIGHT = 
		 "Licensed Materials - Property of Example Vendor\n"
	    +"5724-W78\n"
	    +"(C) Copyright Example Vendor 2010\n"
	    +"All Rights Reserved\n"
	    +"US Government Users Restricted Rights - Use, duplication or\n"
		+" disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
	

	private static final Class CLASS = RemoveNetworkInterfaceAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";


	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction(MboRemote,Object[])";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");	
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		InputContainer inputContainer = lwo.getInputContainer();
		// The state changes only in the catch blocks, and only when existsNetIF is true. In
		// compensation mode every error therefore still ends in success.
		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;		
		boolean existsNetIF = false;
   		
		try
		{
			// The operation sequence number selects which operation's values are taken from the
			// input container. ServerID, OperatingSystemID and NetworkInterfaceID are later read
			// from this map.
			long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
			HashMap<String, String> inputMap = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);
			MXServerRemote mxserver = MXServer.getMXServer();

			String backendlessMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
			
			boolean isBackendlessMode = false;
			// Y in either case, for example "y", selects backendless mode. Any other value leads
			// to the TPM call.
			if (!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y")) {				
				isBackendlessMode = true;		
			}

			// check if the Add Network Interface task was already finished
			existsNetIF = TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.AddNetworkInterface);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "existsNetIF = " + existsNetIF);
			
			String strDeploymentRequestId = null;
			
			if (isBackendlessMode) {
				strDeploymentRequestId = UUID.getUUID();
			}
			else {			
				// Load the data item necessary for the invocation of the UHub workflow
				Map<String, Object> ldoParameter = getWorkflowParameterFromInputContainer(lwo, inputMap);
				
				// invoke the Hub workflow
				try {
					
					TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
					strDeploymentRequestId = invocation.invokeTpm(mbo, mxserver, ldoParameter, "OperatingSystem.RemoveNetworkInterface");

				}catch (Exception e) {
					// Every TPM failure is normalized to PmZhbOSZSystemException. One already of
					// that type is kept as is; any other is wrapped with key CTJZH7796E and the
					// text "class name: message".
					PmZhbOSZSystemException pmZhbFinalError = null;
					if (e instanceof PmZhbOSZSystemException)
					{
						pmZhbFinalError = (PmZhbOSZSystemException)e;
					}
					else
					{
						String errorDescription = e.getClass().getName() + ": " + e.getMessage();
						pmZhbFinalError = 
							new PmZhbOSZSystemException("CTJZH7796E_LDO_INVOCATION_FAILURE", 
														new Object[]{"removeNetworkInterface", errorDescription},
														e);
					}
					
					// Only a real removal logs and rethrows, which the outer catch turns into
					// failed. In compensation mode the trace is printed and execution goes on to
					// create the correlation request with the id still null.
					if(existsNetIF)
					{
						LWOHelper.addLogEntry(lwo, pmZhbFinalError.getErrorGroup(), pmZhbFinalError.getErrorKey(), pmZhbFinalError.getParameters(), "TPM");
						
						// The network interface exists, so the failure is rethrown and the workflow is marked as failed.
						throw pmZhbFinalError;
					}
					pmZhbFinalError.printStackTrace(System.err);
				}
			}

			// The workflow id comes from the second action parameter when that parameter is a
			// WFInstance. It is unboxed with longValue() in the createRequest call.
			Long workflowInstId = null;
			if (params != null && params.length > 1 && params[1] != null && params[1] instanceof WFInstance) {
				WFInstance wf = (WFInstance)params[1];
				workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString()); 
			}
			
			RequestCorrelationServiceRemote requestService =
				(RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");

			String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
			// The returned request id is used only in the debug note below. The TPM or generated
			// id is what gets stored for correlation.
			long requestId = requestService.createRequest(
										workorder, 
										siteId, 
										workflowInstId.longValue(), 
										Constants.ReqCorType.TPM, 
										strDeploymentRequestId);	
			// A real removal stores the AddNetworkInterface task name under REMOVE_TASK.
			// Compensation mode is marked with compensationMode=Y instead.
			if(existsNetIF)
			{
				inputContainer.setValue("REMOVE_TASK", TNFinishedTasksHelper.Task.AddNetworkInterface.toString());
			}
			else
			{
				inputContainer.setValue("compensationMode", "Y");
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId=" + requestId + ", CorrelationID=" + strDeploymentRequestId);

			LWOHelper.addLogEntry(
					lwo,
					"ctjzh",
					"CTJZH7414I_REM_NET_IF",
					new Object[] {inputMap.get("ServerID")},
					"LSWO");
		}
		catch(PmZhbOSZSystemException pmZhbOSZSystemException){
			// No log entry is added here; the TPM path has already logged before rethrowing.
			if(existsNetIF)
			{
				state = OSConstants.WorkflowState.failed;
			}
		}
		catch(Throwable t)
		{
			// Any other throwable, such as a failing service lookup or createRequest, always
			// prints a trace. It adds the log entry and sets failed only for a real removal.
			t.printStackTrace(System.err);
			if(existsNetIF)
			{
				LWOHelper.addLogEntry(lwo,"ctjzh",
								 	  "CTJZH7712E_UNEXPECTED_EXCEPTION",
								 	  new Object[]{CLASS, METHOD_NAME, t.toString()},
								 	  "LSWO");
				state = OSConstants.WorkflowState.failed;
			}
		}
		
		
		// This is reached after normal completion or after either catch, so the action reports its
		// outcome through WorkflowState rather than by throwing.
		inputContainer.setValue("WorkflowState", state.toString());

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
	}
	
	/**
	 * Builds the two TPM parameters from the operation's input map. A PmZhbOSZSystemException
	 * raised while loading them propagates to applyCustomAction, whose outer catch handles it.
	 */
	private Map<String, Object> getWorkflowParameterFromInputContainer(LandscapeWorkorderMboRemote lwo, HashMap<String, String> inputMap) throws PmZhbOSZSystemException {
		final String METHOD_NAME = "getWorkflowParameterFromInputContainer" +
								   "(LandscapeWorkorderMboRemote,TpmServiceHelper, HashMap<String, String>)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");		
		
		Map<String, Object> map = new HashMap<String, Object>();
		
		// load and check the parameter from the input container
		map.put("OperatingSystemID", LWOHelper.loadAndCheckParameter(lwo, inputMap, "OperatingSystemID"));
		map.put("NetworkInterfaceID", LWOHelper.loadAndCheckParameter(lwo, inputMap, "NetworkInterfaceID"));
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

}
