/*
 * Polls the provisioning backend for the outcome of a deployment request tied to a request
 * correlation record, then closes that request once the outcome is final. applyCustomAction finds
 * the landscape work order for the record and either asks the backend for state through
 * getBackendImpl or, in backendless mode, fills placeholder IDs through initBackendless. On
 * success, getBackendImpl copies workflow parameters into the work order's input and output
 * containers and logs a completion entry. checkCompensation then records or removes finished tasks
 * named in the input container. Every path ends with a state: success, failed or cancelled writes
 * WorkflowState and closes the request, while unknown leaves it open.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.PmZhbSystemException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMbo;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.tpm.TpmInternalHelper;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.tpm.TpmOutputData;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class ActionCustomClassGetTPMWorkflowDeploymentStatus implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Class object passed to every LogHelper call so that log entries name this action.
	 */
	private static final Class CLASS = ActionCustomClassGetTPMWorkflowDeploymentStatus.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public ActionCustomClassGetTPMWorkflowDeploymentStatus() {
		super();
	}

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		String METHOD_NAME = "applyCustomAction";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,""); 

		long ctime = System.currentTimeMillis(); //for time measurement
		
		// Only request correlation records are accepted; any other record, or null, is rejected
		// before anything is cast.
		if ((mbo == null) || (mbo instanceof RequestCorrelationMbo == false))
			throw new MXSystemException("ctjzh", "CTJZH0034E", new Object[] { mbo });

		RequestCorrelationMboRemote rqcor = (RequestCorrelationMboRemote) mbo;

		LandscapeWorkorderMboRemote lwo = getLandscapeWorkorder(rqcor);
	       
		// The record's work order relationship may be empty, in which case there is no work order
		// whose containers could be updated.
		if (lwo == null)
			throw new MXSystemException("ctjzh", "CTJZH0034E", new Object[] { lwo });

		InputContainer inputContainer = lwo.getInputContainer();
		OutputContainer outputContainer = lwo.getOutputContainer();

		// Starts as unknown so that, if nothing sets a final state, the request is left open
		// below.
		TpmInternalHelper.WorkflowState state = TpmInternalHelper.WorkflowState.unknown;
		boolean compensationMode = false;

		long requestId = rqcor.getLong(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());

		String status = (String) rqcor.getString(WASMBO.A_PMZHBCRQCOL.STATUS.toString());
		String internalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBCRQCST", status,
				rqcor);
		try {
			Map<String, String> map = new HashMap<String, String>(0);
			Map<String, String> output = new HashMap<String, String>(0);
			// A request that is being stopped goes no further: the exception is caught below as
			// failed, so the request is still closed.
			if ("STOPPING".equals(internalStatus)) {
				throw new PmZhbSystemException("CTJZH3105W", new Object[] { Long.valueOf(requestId) }, lwo, "TPM");
			} 
			
			String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " +  backendlessMode);
			// The backend is queried unless the server property equals Y in any case; missing,
			// empty or any other value selects the backend.
			if(StringUtil.isEmpty(backendlessMode) || !backendlessMode.equalsIgnoreCase("Y")){
				
				// getBackendImpl fills map in place; compensationMode is read here because
				// reassignments of the parameter inside getBackendImpl do not reach this local.
				compensationMode = "Y".equalsIgnoreCase(inputContainer.getValue("compensationMode"));
				// Must run after the compensationMode read above, because getBackendImpl clears
				// that flag in the input container.
				state = getBackendImpl( inputContainer, outputContainer,  output,  map,  compensationMode,  state,  rqcor,  lwo);
				
			} else {
				initBackendless(lwo);
				// Backendless mode always counts as success, so the compensation check and the
				// close both run.
				state = TpmInternalHelper.WorkflowState.success;
			}

			// Task bookkeeping runs only on success; in backendless mode map is empty, so any
			// parameter lookup there yields null.
			if (state == TpmInternalHelper.WorkflowState.success)
				checkCompensation(inputContainer, map, lwo);

		} catch (PmZhbSystemException e) {
			// Checked errors thrown on purpose were already reported where they arose, so only the
			// state is changed here.
			state = TpmInternalHelper.WorkflowState.failed;
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			// In compensation mode the unexpected-exception entry is not written to the work order
			// log.
			if ((!(compensationMode)))
				LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION",
						new Object[] { CLASS, METHOD_NAME, e.toString() }, "LSWO");
			state = TpmInternalHelper.WorkflowState.failed;
		} 

		// Unknown, which covers a missing deployment request ID or a backend status other than
		// Success, Failed or Canceled, skips this block and leaves the request open.
		if ((state == TpmInternalHelper.WorkflowState.success) || (state == TpmInternalHelper.WorkflowState.failed) || (state == TpmInternalHelper.WorkflowState.cancelled)) {
			// In compensation mode a failed or cancelled outcome is still reported as success.
			if (compensationMode)
				state = TpmInternalHelper.WorkflowState.success;
			inputContainer.setValue("WorkflowState", state.toString());

			RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) MXServer.getMXServer()
					.lookup("PMZHBCREQSVC");
			// The request is closed through the service looked up by name, using the record's own
			// ID.
			requestService.closeRequest(requestId);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "elapsed time " + (System.currentTimeMillis() - ctime) + "ms"); //$NON-NLS-1$ 
	}

	
	/**
	 * retrieves the status of the deployment request and, on success, its
	 * workflow parameters as a map of strings
	 * 
	 * @param lwo
	 * @param mxserver
	 * @param deploymentRequestId
	 * @param invocation
	 * @return Map of String to String containing the workflow parameters and
	 *         the entry WorkflowState
	 * @throws RemoteException
	 * @throws MXException
	 */

	private Map<String, String> getWkfState(LandscapeWorkorderMboRemote lwo, MXServer mxserver, String deploymentRequestId,
			TpmInvocation invocation) throws RemoteException, MXException {
		String METHOD_NAME = "getWkfState";
				
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 

		// The map starts empty, so a request that did not succeed returns only the WorkflowState
		// entry.
		Map wkfParams = new HashMap(0);
		TpmInternalHelper.WorkflowState state = TpmInternalHelper.WorkflowState.unknown;
		
		UserInfo userInfo = mxserver.getSystemUserInfo();
				
		// check to see if the workflow is complete
		String deploymentStatus = invocation.getDeploymentRequestStatus(lwo, deploymentRequestId, mxserver, userInfo);
		//check for success, failed, canceled
		
		if (deploymentStatus.equalsIgnoreCase("Success")){
			// Workflow parameters are fetched only for a successful request.
			wkfParams = invocation.getAllWorkflowParameters(deploymentRequestId, mxserver, userInfo);
			state = TpmInternalHelper.WorkflowState.success;
		} else if(deploymentStatus.equalsIgnoreCase("Failed") || deploymentStatus.equalsIgnoreCase("Canceled")){
			// A cancelled request is mapped to failed, not to cancelled.
			state = TpmInternalHelper.WorkflowState.failed;
		}
		
		// map workflow state to application internal state
		wkfParams.put("WorkflowState", state.toString());
		
		return wkfParams;
	}

	/**
	 * use a DCM query to retrieve the software installation ID;
	 * checks first if SRT is supplied and searches exactly otherwise returns
	 * first matching
	 * 
	 * @param invocation
	 * @param params
	 * @return first found
	 */
	private String getSoftwareInstallationId(TpmInvocation invocation, Map<String, String> params) {
		String METHOD_NAME = "getSoftwareInstallationId";
		String result = null;

		// The narrower query needing the template ID is tried only when the map holds srcSRTId;
		// its query reads $SoftwareResourceTemplateID from the same map.
		if (params.containsKey("srcSRTId")) {
			//search with SRT
			String queryString = "/softwareinstallation[@managedsystemID=$DeviceID and @resourcetemplateid=$SoftwareResourceTemplateID]/@id";
			String[] results = invocation.invokeDcmSelect(queryString, params);
			if (results != null && results.length > 0) {
				// With more than one match, the first ID returned is used.
				result = results[0];
				params.put("SoftwareInstallationID", result);
			}
		}
		// Runs when the first query was skipped or found nothing, and matches by device alone.
		if (StringUtil.isEmpty(result)) {
			//search without SRT
			String queryString = "/softwareinstallation[@managedsystemID=$DeviceID]/@id";
			String[] results = invocation.invokeDcmSelect(queryString, params);
			if (results != null && results.length > 0) {
				result = results[0];
				// The found ID is also stored in params, which lets checkCompensation look it up
				// by name.
				params.put("SoftwareInstallationID", result);
			}
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareInstallationID = " + result);
		return result;
	}

	private void setDataToInputContainer(LandscapeWorkorderMboRemote workorder, Map<String, String> outputs) throws RemoteException, MXException {
		String METHOD_NAME = "setDataToInputContainer";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		
		// only values that the input container flags for the current operation are propagated

		if (workorder != null) {
			// The operation sequence number is what the input container uses to decide which keys
			// are flagged for this operation.
			long operationSequenceNumber = workorder
					.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());

			for (Map.Entry<String, String> entry : outputs.entrySet()) {
				boolean encrypted = workorder.getInputContainer().isEncryptedValue(operationSequenceNumber, entry.getKey());
				// Entries whose key is not flagged are logged but not stored.
				if (encrypted)
					workorder.getInputContainer().setValue(entry.getKey(), entry.getValue());
				
				// Flagged values are masked in the debug log.
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, entry.getKey() + "= " + (encrypted ? "********" : entry.getValue()));
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	private void setDataToOutputContainer(LandscapeWorkorderMboRemote workorder, List<TpmOutputData> outputs) throws RemoteException, MXException {
		String METHOD_NAME = "setDataToOutputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
				
		if (workorder != null) {
			for (TpmOutputData entry : outputs){
				// Encrypted values go through the container's encrypted setter; the rest are
				// stored as plain values.
				if (!entry.isEncrypted())
					workorder.getOutputContainer().setValue(entry.getKey(), entry.getValue());
				else
					workorder.getOutputContainer().setEncryptedValue(entry.getKey(), entry.getValue());
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, entry.getKey() + "= " + (entry.isEncrypted() ? "********" : entry.getValue()));
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	private LandscapeWorkorderMboRemote getLandscapeWorkorder(RequestCorrelationMboRemote rqcor) throws RemoteException,
			MXException {
		String METHOD_NAME = "getLandscapeWorkorder";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		LandscapeWorkorderMboRemote lwo = null;
		LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) rqcor
				.getMboSet(WASMBO.R_PMZHBCRQCOL.PMZHBCWOREL.toString());
		// Only the first work order of the relationship is used; an empty set yields null.
		if (woSet.count() > 0)
			lwo = (LandscapeWorkorderMboRemote) woSet.getMbo(0);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return lwo;
	}
	
	private void initBackendless(LandscapeWorkorderMboRemote lwo) throws RemoteException,
	MXException {
			String METHOD_NAME = "initBackendless";
			
			LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
			// The work order number is the base of each placeholder ID, e.g. W100 gives
			// ServerTemplateID W10002, ServerID W10001 and SoftwareInstallationID W10000.
			String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			
			InputContainer inputContainer = lwo.getInputContainer();
			OutputContainer outputContainer = lwo.getOutputContainer();	
			
			// Each placeholder is written only when the value is empty, so IDs already present are
			// kept.
			if (StringUtil.isEmpty(outputContainer.getValue("ServerTemplateID")))
				outputContainer.setValue("ServerTemplateID", workorder + "02");
			
			if (StringUtil.isEmpty(inputContainer.getValue("ServerID")))
				inputContainer.setValue("ServerID", workorder + "01");
			
			if (StringUtil.isEmpty(outputContainer.getValue("ServerID")))
				outputContainer.setValue("ServerID", workorder + "01");
			
			String swInstId = outputContainer.getValue("SoftwareInstallationID");
			// The installation ID is replaced only when it holds the sentinel <NOT SET>, not when
			// it is empty.
			if (!StringUtil.isEmpty(swInstId) && swInstId.equals("<NOT SET>"))
				outputContainer.setValue("SoftwareInstallationID", workorder + "00");
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/**
	 * The third argument is ignored. The workflow parameters are put into map; changes to
	 * compensationMode are local.
	 */
	private TpmInternalHelper.WorkflowState getBackendImpl(InputContainer inputContainer, OutputContainer outputContainer, Map unused_map, Map<String, String> map, boolean compensationMode,
			TpmInternalHelper.WorkflowState state, RequestCorrelationMboRemote rqcor, LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
		String METHOD_NAME = "getBackendImpl";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		
		MXServer mxServer = MXServer.getMXServer();
		String deploymentRequestId = null;

		String cmpMode = inputContainer.getValue("compensationMode");
		if (cmpMode != null && cmpMode.equalsIgnoreCase("Y")) {
			compensationMode = true;
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Working in compensation mode." );
			// The flag is cleared after it is read, so it is consumed once.
			inputContainer.setValue("compensationMode", "");
		}

		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

		String correlationId = rqcor.getString(WASMBO.A_PMZHBCRQCOL.CORRELATION.toString());
		try {
			// The correlation string from the record identifies the activity plan instance whose
			// deployment request is looked up.
			deploymentRequestId = invocation.getDeploymentRequestIdFromActivityPlanInstance(lwo, mxServer, correlationId);

				
			// Without a deployment request ID the state stays as passed in, which is unknown when
			// called from applyCustomAction.
			if (!StringUtil.isEmpty(deploymentRequestId)) {
				map.putAll(getWkfState(lwo, mxServer, deploymentRequestId, invocation));
				state = TpmInternalHelper.WorkflowState.valueOf(map.get("WorkflowState"));
				// The state entry is removed so that only workflow parameters reach the input
				// container and checkCompensation.
				map.remove("WorkflowState");
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "deployment request id " + correlationId
						+ " has workflow state " + state);
				invocation.loadWorkflowErrorMessages(lwo,Long.parseLong(deploymentRequestId), state);
			}
		} catch (Exception e) {
			
			// Checked errors are passed on unchanged; any other exception is wrapped as an
			// unexpected-exception error for this work order.
			if (e instanceof PmZhbSystemException) {
				throw (PmZhbSystemException) e;
			}
			Object[] objs = { CLASS.getName(), METHOD_NAME, e.getClass().getName() + ": " + e.getMessage() };
			throw new PmZhbSystemException("CTJZH7712E_UNEXPECTED_EXCEPTION", objs, e, lwo, "TPM");
		}

		if (state == TpmInternalHelper.WorkflowState.success) {
		
			List<TpmOutputData> output = invocation.getOutputWorkflowParameters(deploymentRequestId, mxServer,
					mxServer.getSystemUserInfo());

			
			String swInstId = outputContainer.getValue("SoftwareInstallationID");
			// The sentinel <NOT SET> in the output container triggers a search for the
			// installation ID; when one is found it is added to the outputs.
			if(!StringUtil.isEmpty(swInstId) && swInstId.equals("<NOT SET>")){
				swInstId = getSoftwareInstallationId(invocation,map);
				if (!StringUtil.isEmpty(swInstId)){
					output.add( new TpmOutputData("SoftwareInstallationID", swInstId, null, false));
				}
			}

			// Input container first, then output container; both read the parameters gathered
			// above.
			setDataToInputContainer(lwo, map);
		
			setDataToOutputContainer(lwo, output);
			
			// The completion log entry names the correlation string, not the deployment request
			// ID.
			LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH3001I", new Object[] { correlationId }, "TPM");
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return state;
	}

	private void checkCompensation(InputContainer inputContainer, Map<String, String> map,
			LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
		String METHOD_NAME = "checkCompensation";
				
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		
		String addTask = inputContainer.getValue("ADD_TASK");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ADD_TASK " + addTask);
		if (!StringUtil.isEmpty(addTask)) {
			String addTaskParm = inputContainer.getValue("ADD_TASK_PARAMETER");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "ADD_TASK_PARAMETER " + addTaskParm);
			if (StringUtil.isEmpty(addTaskParm)) {
				// Without a parameter name the task is recorded by its name alone.
				TNFinishedTasksHelper.addTNFinishedTask(lwo, addTask);
			} else {
				// The parameter value is taken from this method's map argument, which holds the
				// workflow parameters when called from applyCustomAction.
				TNFinishedTasksHelper.addTNFinishedTask(lwo, addTask + "(" + addTaskParm + ":" + map.get(addTaskParm) + ")");
				inputContainer.setValue("ADD_TASK_PARAMETER", "");
			}

			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "clearing input container value ADD_TASK");
			// Clearing ADD_TASK keeps the same task from being recorded again on a later call.
			inputContainer.setValue("ADD_TASK", "");
		}

		String removeTask = inputContainer.getValue("REMOVE_TASK");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "REMOVE_TASK " + removeTask);
		if (!StringUtil.isEmpty(removeTask)) {
			// Removal is independent of the add step, so one call can both add and remove tasks.
			TNFinishedTasksHelper.removeTNFinishedTask(lwo, removeTask);
		
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "clearing input container value REMOVE_TASK");
			inputContainer.setValue("REMOVE_TASK", "");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

}
