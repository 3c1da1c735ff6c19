package com.ibm.ism.pmzhb.tpm;

import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.MessageParser;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;
import com.ibm.tivoli.tpm.activityplan.ActivityPlanType;
import com.ibm.tivoli.tpm.activityplan.OperationStatus;
import com.ibm.tivoli.tpm.activityplan.maximo.ActivityMbo;
import com.ibm.tivoli.tpm.activityplan.maximo.ActivityMboSet;
import com.ibm.tivoli.tpm.activityplan.maximo.ActivityPlanInstanceMbo;
import com.ibm.tivoli.tpm.activityplan.util.ActivityPlanFacade;
import com.ibm.tivoli.tpm.activityplan.util.SubmissionResult;
import com.ibm.tivoli.tpm.ql.DcmQueryEngineFactory;
import com.ibm.tivoli.tpm.task.model.instance.TaskTarget;
import com.ibm.tivoli.tpm.task.model.instance.maximo.TaskTargetMbo;
import com.thinkdynamics.kanaha.de.messagetranslator.IMessageTranslatorProxy;
import com.thinkdynamics.kanaha.de.messagetranslator.MessageTranslatorProxy;
import com.thinkdynamics.kanaha.util.CryptoUtils;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This implementation class provides helper methods to invoke DCM
 * queries, insert, update, delete table entries, invoke TPM workflows and get
 * TPM workflow parameters.
 */
public class TpmInternalHelper implements TpmInvocation{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" 
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n" 
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = TpmInternalHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	private static final int MAX_MSGTEXT_LENGTH = 500;
	
	/**
	 * This method calls the DCM select method to invoke a query that is defined
	 * in the DCM itself.
	 * 
	 * @param queryString
	 *            String which defines the query.
	 * @param queryParams
	 *            Map<String, String> with query parameters.
	 * 
	 * @return String array with results.
	 */
	public String[] invokeDcmSelect(String queryString,
			Map<String, String> queryParams) {
		final String METHOD_NAME = "invokeDcmSelect";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		Collection<String> resultCol = DcmQueryEngineFactory.getInstance()
				.select(queryString, queryParams);
		// An empty query result gives an empty array, not null; assertOneResult can be used to
		// require exactly one row.
		String[] result = resultCol.toArray(new String[0]);

		for (int i = 0; i < result.length; i++) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "result[" + i
					+ "]=" + result[i]);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return result;
	}

	/**
	 * This method invokes the DCM insert method to add an entry to the DCM.
	 * 
	 * @param whereToInsert
	 *            String where to insert
	 * @param insertParams
	 *            Map with insert parameters
	 * @param whatToInsert
	 *            String what to insert
	 * 
	 * @return String array with results
	 */
	public String[] invokeDcmInsert(String whereToInsert,
			Map<String, String> insertParams, String whatToInsert) {
		final String METHOD_NAME = "invokeDcmInsert";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		Collection<String> resultCol = 
			DcmQueryEngineFactory.getInstance().insert(whereToInsert, 
				whatToInsert, insertParams);
		String[] result = resultCol.toArray(new String[0]);

		for (int i = 0; i < result.length; i++) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "result[" + i
					+ "]=" + result[i]);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return result;
	}
	
	/**
	 * This method invokes the DCM insert method to add an entry to the DCM. Allows to specify 
	 * a table that is not yet in the DCM.
	 * 
	 * @param whatToInsert String with information to insert to DCM: the parameter <parameter name 
	 * replacement>.<target table name> and the attributes of the table, separated by ','.
	 * e.g. a replacement parameter TEstServer with test server data as attributes:
	 * 
	 * "C_TEstServer.TEST_SERVER HOSTNAME,SERVER_TYPE,APP_CONFIG,IP_ADDRESS,PORT,STATUS,ROOT_DIRECTORY,NOF_STAGES,ENVIRONMENT"
	 * 
	 * @param insertParams Map<String, String> with insert parameters: <parameter name replacement>_<parameter name> = value
	 * e.g.:
	 * 		{"TEstServer_HOSTNAME", "testhost.example"}
	 * 		{"TEstServer_SERVER_TYPE", "t"}
	 * 		{"TEstServer_APP_CONFIG", "LINUX"}
	 * 		{"TEstServer_IP_ADDRESS", "203.0.113.10"}
	 * 		{"TEstServer_PORT", "22"}
	 * 		{"TEstServer_STATUS", "i"}
	 * 		{"TEstServer_ROOT_DIRECTORY", "/home/user/servers/testhost"}
	 * 		{"TEstServer_NOF_STAGES", "3"}
	 * 		{"TEstServer_ENVIRONMENT", "t"}
	 * 
	 * @return String array with results. Dependent on adapter implementation.
	 * 
	 * @see #invokeDcmInsert(String, Map, String)
	 */
	public String[] invokeDcmInsertNew(String whatToInsert, Map<String, String> insertParams){
		final String METHOD_NAME = "invokeDcmInsertNew";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		Collection<String> resultCol = 
			DcmQueryEngineFactory.getInstance().insert(whatToInsert, insertParams);
		String[] result = resultCol.toArray(new String[0]);

		for (int i = 0; i < result.length; i++) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "result[" + i + "]=" + result[i]);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return result;
	}

	/**
	 * This method invokes the DCM update to change DCM entries.
	 * 
	 * @param whereToUpdate
	 *            String with where to update.
	 * @param updateParams
	 *            Map<String, String> with update parameters.
	 * @param whatToUpdate
	 *            String with what to update
	 */
	public void invokeDcmUpdate(String whereToUpdate,
			Map<String, String> updateParams, String whatToUpdate) {
		final String METHOD_NAME = "invokeDcmUpdate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		DcmQueryEngineFactory.getInstance().update(whereToUpdate, whatToUpdate,
				updateParams);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * This method invokes the DCM delete to delete table entries.
	 * 
	 * @param whatToDelete
	 *            String defining table and entries to delete
	 * @param deleteParams
	 *            Map with table object names
	 */
	public void invokeDcmDelete(String whatToDelete,
			Map<String, String> deleteParams) {
		final String METHOD_NAME = "invokeDcmDelete";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		DcmQueryEngineFactory.getInstance().delete(whatToDelete, deleteParams);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Call the TPM Activity Plan facade to invoke a TPM workflow.
	 * 
	 * @param mbo the calling mbo
	 * @param mxserver mxserver
	 * @param tpmParams Map<String, Object> with TPM workflow parameters.
	 * @param name String workflow name
	 * 
	 * @return String with the activity plan instance id
	 * @throws Exception all exceptions
	 *
	 */
	public String invokeTpm(MboRemote mbo, MXServerRemote mxserver,
			Map<String, Object> tpmParams, String name) throws Exception {
		final String METHOD_NAME = "invokeTpm";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// The cast assumes a local MXServer; a remote stub passed as mxserver would fail with
		// ClassCastException.
		UserInfo userInfo = ((MXServer) mxserver).getSystemUserInfo();
		// The timestamp is formatted in the system user's locale and only ends up in the activity
		// plan description text.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,
				DateFormat.LONG, userInfo.getLocale());
		Date date = new Date();
		String datetime = dateFormat.format(date);
		String scheduleCondition = "";

		SubmissionResult result = ActivityPlanFacade.executeSingleWorkflow(userInfo.getUserName(),
				mbo.getMessage("tpm", "COPCOM713Irunworkflowmsg", new Object[]{name, datetime}),
				name, tpmParams, null, scheduleCondition,
				ActivityPlanType.WORKFLOW);

		// Returns the activity plan instance id, not a deployment request id;
		// getDeploymentRequestIdFromActivityPlanInstance resolves that later.
		String instanceId = Long.toString(result.getInstance().getId());

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return instanceId;
	}
	 
	/**
	 * Calls the given workflow defined by <code>name</code> by creating a
	 * deployment request through the message translator. Provide TPM parameter
	 * via <code>tpmParams</code>
	 * 
	 * @param mbo the calling mbo
	 * @param mxserver mxserver
	 * @param tpmParams Map<String, Object> with TPM parameter
	 * @param name String workflow / task name
	 * 
	 * @return String with deployment request ID for tracking.
	 * @throws Exception if there is a problem in workflow execution
	 */
	public String run(MboRemote mbo, MXServerRemote mxserver, Map<String, Object> tpmParams, String name
			) throws Exception {
		final String METHOD_NAME = "run";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		IMessageTranslatorProxy requestSender = new MessageTranslatorProxy();
		
		// Unboxing for toString below assumes the translator returns a non-null id.
		Long deploymentRequestId = requestSender.createDeploymentRequest(name, tpmParams);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return Long.toString(deploymentRequestId);
	}		
	
	/**
	 * This method checks if a deployment request for a given activity plan has
	 * already been run.
	 * 
	 * @param lwo calling LWO
	 * @param mxserver mxserver
	 * @param instanceId instance ID
	 * 
	 * @return String with DeploymentRequestID or null if none has been executed.
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 */
	public String getDeploymentRequestIdFromActivityPlanInstance(
			LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver,
			String instanceId) throws RemoteException, MXException {
		final String METHOD_NAME = 
			"getDeploymentRequestIdFromActivityPlanInstance";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 

		UserInfo userInfo = ((MXServer) mxserver).getSystemUserInfo();
		MboSetRemote activityPlanSet = mxserver.getMboSet(
				"TPACTIVITYPLANINSTANCE", userInfo);
		activityPlanSet.setQbe("ACTIVITY_PLAN_INSTANCE_ID", instanceId);
		activityPlanSet.reset();
		// getMbo(0) returns null when no plan instance matches instanceId, so an unknown id fails
		// on the status read below rather than returning null.
		ActivityPlanInstanceMbo activityPlan = (ActivityPlanInstanceMbo) activityPlanSet
				.getMbo(0);
		int status = activityPlan.getStatus_Value();
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "instance status1: " + status);
		// Only an instance that is in progress, successful or failed can have reached TPM; any
		// other status returns null without querying activities or task instances.
		if(	status == OperationStatus.IN_PROGRESS.getId() ||
			status == OperationStatus.SUCCESS.getId() ||
			status == OperationStatus.FAILED.getId()){
			ActivityMboSet activitySet = (ActivityMboSet) mxserver.getMboSet(
					"TPACTIVITY", userInfo);
			activitySet.setQbe("ACTIVITY_PLAN_INSTANCE_ID",
					instanceId);
			activitySet.reset();
	
			// only allow for one activity
			int count = activitySet.count();
			// Exactly one activity per plan instance is required; zero or several both log
			// CTJZH3010E with the count and abort, even though the debug note speaks only of "more
			// than one".
			if(count != 1){
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
					"found more than one Mbo");
				lwo.addLogEntry("ctjzh", "CTJZH3010E", 
					new String[] { Integer.toString(count) }, "TPM");
				throw new MXApplicationException("ctjzh", "CTJZH3010E");
			}
			
			ActivityMbo activity = (ActivityMbo) activitySet.getMbo(0);
			
			// we need the task target mbo to get the request id. The request
			// ID is not in tpactivityplaninstances.
			String taskInstanceId = Long.toString(
				activity.getTaskInstanceId_Value());
			MboSetRemote taskInstanceSet = mxserver.getMboSet("TPTASKINSTANCE", 
				userInfo);
			taskInstanceSet.setQbe("ID", taskInstanceId);
			taskInstanceSet.reset();

			count = taskInstanceSet.count();
			if(count != 1){
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
					"found more than one Mbo");
				lwo.addLogEntry("ctjzh", "CTJZH3010E", 
					new String[] { Integer.toString(count) }, "TPM");
				throw new MXApplicationException("ctjzh", "CTJZH3010E");
			}

			MboRemote taskInstance = taskInstanceSet.getMbo(0);

			MboSetRemote taskTargetSet = 
				taskInstance.getMboSet("TASKTARGET");
			count = taskTargetSet.count();
			if(count != 1){
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
					"found more than one Mbo");
				lwo.addLogEntry("ctjzh", "CTJZH3010E", 
					new String[] { Integer.toString(count) }, "TPM");
				throw new MXApplicationException("ctjzh", "CTJZH3010E");
			}
			
			TaskTargetMbo taskTargetMbo = (TaskTargetMbo) taskTargetSet.getMbo(0);
			TaskTarget taskTarget = (TaskTarget)taskTargetMbo.getDomainObject();
			// The request id lives on the task target, not on the plan instance, so the lookup
			// walks instance, activity, task instance and task target in that order.
			Integer deploymentRequestId = taskTarget.getRequestId(); 
			// A task target without a request id falls through to the final null return, the same
			// as a plan that has not started.
			if (deploymentRequestId != null){
				LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
				return taskTarget.getRequestId().toString();
			}
		}
		else{
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
				"no deployment request id available.");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return null;
	}	
	
	/**
	 * This method calls TPM to get all parameters of a TPM workflow incl. inout
	 * parameter information.
	 * 
	 * @param deploymentRequestId String deployment request id
	 * @param mxserver MXServer mxserver
	 * @param userInfo UserInfo current user info
	 *
	 * @return Map<String, Object> with parameter information
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 */
	public Map<String, Object> getAllWorkflowParameters(String deploymentRequestId,
			MXServer mxserver, UserInfo userInfo) throws RemoteException, MXException {	
		final String METHOD_NAME = "getAllWorkflowParameters";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		Map<String, Object> map = new HashMap<String, Object>();
		
		if (deploymentRequestId == null) {
			return map;
		}
		else{
			//query TPM getting parameter values from deploymentrequest with deploymentrequestid = deploymentRequestId
			MboSetRemote deploymentRequestSet = mxserver.getMboSet("TPDEPLOYMENTREQUEST", userInfo);
			deploymentRequestSet.setQbe("DEPLOYMENT_REQUEST_ID", deploymentRequestId);
			deploymentRequestSet.reset();
			int count = deploymentRequestSet.count();
			MboRemote deploymentRequest = null;
			// A count other than 1 silently returns an empty map here, unlike
			// getDeploymentRequestStatus, which throws.
			if(count == 1){ //Should always be only 1.
				//get Deploymentrequestparameter information
				deploymentRequest = deploymentRequestSet.getMbo(0);
				MboSetRemote paramSet = deploymentRequest.getMboSet("DEPLOYMENTREQUESTPARAMETER");
				//loop over all Parameters and add them to map
				for (int i = 0; i < paramSet.count(); i++) {
					MboRemote param = paramSet.getMbo(i);
					String key = param.getString("NAME");
					// fall back to the output value if no input value is set
					String value = param.getString("VALUE");
					// When no input value is set, the output value is used, so for in/out
					// parameters the map holds the input value whenever one exists.
					if(StringUtil.isEmpty(value)){
						value = param.getString("OUTPUT_VALUE");
					}
					// Duplicate parameter names overwrite earlier entries; the last one read wins.
					map.put(key, value);
				}
			}
		}	

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}
	
	/**
	 * Collects the output parameters of a deployment request; encrypted values
	 * are decrypted.
	 * 
	 * @param deploymentRequestId String deployment request id
	 * @param mxserver MXServer mxserver
	 * @param userInfo UserInfo current user info
	 * @return List<TpmOutputData> with the output parameters
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 */
	public List<TpmOutputData> getOutputWorkflowParameters(String deploymentRequestId,
			MXServer mxserver, UserInfo userInfo) throws RemoteException, MXException {	
		final String METHOD_NAME = "getOutputWorkflowParameters";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		List<TpmOutputData> result = new LinkedList<TpmOutputData>();
		if (deploymentRequestId == null) {
			return result;
		}
		else{
			//query TPM getting parameter values from deploymentrequest with deploymentrequestid = deploymentRequestId
			MboSetRemote deploymentRequestSet = mxserver.getMboSet("TPDEPLOYMENTREQUEST", userInfo);
			deploymentRequestSet.setQbe("DEPLOYMENT_REQUEST_ID", deploymentRequestId);
			deploymentRequestSet.reset();
			int count = deploymentRequestSet.count();
			MboRemote deploymentRequest = null;
			// Any count other than 1 returns the empty list without an error.
			if(count == 1){ //Should always be only 1.
				//get Deploymentrequestparameter information
				deploymentRequest = deploymentRequestSet.getMbo(0);
				MboSetRemote paramSet = deploymentRequest.getMboSet("DEPLOYMENTREQUESTPARAMETER");
				//loop over all Parameters and add them to list
				for (int i = 0; i < paramSet.count(); i++) {
					// get param
					MboRemote param = paramSet.getMbo(i);
					// fetch param name
					String key = param.getString("NAME");
					// fetch param output value
					String value = param.getString("OUTPUT_VALUE");
					// fetch isEncrypted attribute
					boolean isEncrypted = param.getBoolean("Y_ENCRYPTED_B");
					
					// if param is encrypted, fetch and decrypt value from tpm and add it to list 
					if( isEncrypted ){
						// Encrypted parameters with an empty output value are left out of the list
						// entirely, while unencrypted ones are always added, even when empty.
						if( !  StringUtil.isEmpty(value) ){
							String decValue = CryptoUtils.dbDecrypt(value);
							// Both the decrypted and the stored encrypted value are kept, so
							// callers can write back the original form.
							result.add(new TpmOutputData(key, decValue, value, isEncrypted));
						}
					}else {
						// if param is not encrypted, fetch value from tpm and add it to list
						result.add(new TpmOutputData(key, value, null, isEncrypted));
					}	
				}
			}
		}	

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return result;
	}
	
	/**
	 * This method fetches the deployment request status in the TPM database. 
	 * 
	 * @param lwo LandscapeWorkorderMboRemote calling lwo
	 * @param deploymentRequestId String deployment request id
	 * @param mxserver MXServer mxserver
	 * @param userInfo UserInfo current user info
	 * @return String deployment request status
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 */
	public String getDeploymentRequestStatus(LandscapeWorkorderMboRemote lwo, 
			String deploymentRequestId, MXServer mxserver, UserInfo userInfo) throws RemoteException, MXException {	
		final String METHOD_NAME = "getDeploymentRequestStatus";		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		// A null request id yields null rather than a state, which callers have to tell apart from
		// "UNKNOWN".
		if (deploymentRequestId == null) {
			return null;
		}
		else{
			MboSetRemote deploymentRequestSet = mxserver.getMboSet("TPDEPLOYMENTREQUEST", userInfo);
			deploymentRequestSet.setQbe("DEPLOYMENT_REQUEST_ID", deploymentRequestId);
			deploymentRequestSet.reset();
			int count = deploymentRequestSet.count();
			// A missing request is rejected the same way as a duplicate one: the count is logged
			// to the LWO as CTJZH3010E and the call aborts.
			if(count != 1){ //Should always be only 1.
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
					"found more than one Mbo");
				lwo.addLogEntry("ctjzh", "CTJZH3010E", 
					new String[] { Integer.toString(count) }, "TPM");
				throw new MXApplicationException("ctjzh", "CTJZH3010E");
			}
			MboRemote deploymentRequest =  deploymentRequestSet.getMbo(0);
			
			// The returned strings use mixed case ("INPROGRESS", "Success", "Canceled", "Failed"),
			// and callers compare against these exact values.
			String wfState = "UNKNOWN";
			
			boolean wfInProgress = deploymentRequest.getBoolean("Y_IS_IN_PROGRESS");
			boolean wfSuccessful = deploymentRequest.getBoolean("Y_IS_SUCCESSFUL");
			boolean wfCanceled = deploymentRequest.getBoolean("Y_IS_CANCELLED");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "wfInProgress=" + wfInProgress +
					"; wfSuccessful=" + wfSuccessful + "; wfCanceled=" + wfCanceled);
			
			// The flags are checked in this order, so a record marked both successful and
			// cancelled reports "Success". Any combination with in-progress set together with
			// successful or cancelled matches no branch and stays "UNKNOWN".
			if(wfInProgress && !wfSuccessful && !wfCanceled) 
				wfState = "INPROGRESS";
			else if(!wfInProgress && wfSuccessful)
					wfState = "Success";
			else if(!wfInProgress && wfCanceled)
					wfState = "Canceled";
			else if(!wfInProgress && !wfSuccessful && !wfCanceled)
				wfState = "Failed";
			
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "wfState = " + wfState);
			return wfState; 
		}
	}

	/**
	 * Loads workflow Error Message from Deployrequest DB and adds it to pmzhb
	 * Errorlog. A COP message in the introduction text is logged as message
	 * CTJZH7795E_TPM_ERROR_REPORT with
	 * parameter 1: deployment request id
	 * parameter 2: introduction text, cut to the maximum message text length
	 * Every parsed CTJZH message is logged with its own key and arguments.
	 * 
	 * @param lwo LandscapeWorkorderMboRemote - calling LWO
	 * @param deploymentRequestId - long
	 * @param state enum - WorkflowState
	 * @throws MXException Class M1 method
	 * @throws RemoteException Class M1 method
	 */
	public void loadWorkflowErrorMessages(LandscapeWorkorderMboRemote lwo, 
			long deploymentRequestId, WorkflowState state) throws MXException, RemoteException {
		final String METHOD_NAME = "loadWorkflowErrorMessages";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		String wkfErrorMessage = null;
		
		// load error Message from DeployRequestDb
		if(state == WorkflowState.failed || state == WorkflowState.cancelled){
			wkfErrorMessage = getWorkflowErrorMessage(lwo, deploymentRequestId);
		}else{
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Ignore messages from deployment request due to state not equal to " + 
					WorkflowState.failed.toString() + " deployment request id: " + deploymentRequestId);
		}
		
		// write Error Message to ErrorLog
		if(wkfErrorMessage != null){
			
			MessageParser.MessagePattern[] messageTemplates = new MessageParser.MessagePattern[1];
			
			// Only messages keyed with the CTJZH prefix are parsed out as separate entries;
			// anything before them ends up in the introduction text.
			messageTemplates[0] = new MessageParser.MessagePattern("CTJZH", "");
			
			MessageParser messageParser = MessageParser.getMessageParser(messageTemplates, 3, "WEI", " \\+ ");
			
			MessageParser.MessageParseResult mpr = messageParser.parseMessages(wkfErrorMessage);
			
			if(mpr != null) {
				if (LogHelper.isDebugEnabled(LOGGER)) {
					StringBuilder strBuffer = new StringBuilder();
					strBuffer.append("TPM wkf error parse result: ");
		
					if (mpr.introductionText != null) {
						strBuffer.append("\n\tintro: ").append(mpr.introductionText);
					}
		
					if (mpr.messages != null && mpr.messages.length > 0) {
						strBuffer.append("\n\tMessages found:");
						for (MessageParser.Message message: mpr.messages) {
							strBuffer.append(" ").append(message.messageKey);
						}
					}
		
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, strBuffer.toString());
				}
			
				String introText;
				// The introduction is reported only when it contains "COP", and it is cut to
				// MAX_MSGTEXT_LENGTH characters. For example, a 620 character intro keeps
				// characters 0 to 499.
				if ( mpr.introductionText != null && mpr.introductionText.indexOf("COP") >= 0 ) {
					introText = mpr.introductionText.length() > MAX_MSGTEXT_LENGTH 
							? mpr.introductionText.substring(0, MAX_MSGTEXT_LENGTH)
							: mpr.introductionText;
				
					//intro text contains reportable tpm message; combine complete intro to msg args:
						LWOHelper.addLogEntry(lwo, "ctjzh", // project mgmt msg file: ctjzh
							"CTJZH7795E_TPM_ERROR_REPORT",
							new Object[]{
								String.valueOf(deploymentRequestId),
								introText},
							"TPM"); // error log source
					}

				if (mpr.messages != null && mpr.messages.length > 0 ) {
					for (MessageParser.Message message: mpr.messages) {
						if (message.messageArguments != null) {
							for (int i = 0; i < message.messageArguments.length; i++) {
								// Each argument is truncated in place to 500 characters before
								// logging, so the parse result's arrays are modified. A null
								// element here would throw.
								if (message.messageArguments[i].length() > MAX_MSGTEXT_LENGTH) {
									message.messageArguments[i] = message.messageArguments[i].substring(0, MAX_MSGTEXT_LENGTH);
								}
							}
						}
						// write parsed message to the error log
						LWOHelper.addLogEntry(lwo, "ctjzh", // project mgmt msg file: ctjzh
							message.messageKey, 
							message.messageArguments,
							"TPM"); // error log source
					}
				} else { 
					if (LogHelper.isDebugEnabled(LOGGER)) {
						StringBuilder strBuffer = new StringBuilder();
						strBuffer.append("Did not find any messages to parse.")
							.append("\n\tPattern: ").append(mpr.regExPattern)
							.append("\n\tMessage: ").append(mpr.source);
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, strBuffer.toString());
					}
				}
			}
		} else if(state == WorkflowState.failed || state == WorkflowState.cancelled){
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Unable to load error message from deployment request with id: " + deploymentRequestId);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
	
	/**
	 * loads error message from TPM deployment request table
	 * @param lwo LandscapeWorkorderMboRemote - calling LWO
	 * @param deploymentRequestId long - the deployment request id to retrieve
	 * @return String - error message loaded
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private String getWorkflowErrorMessage(LandscapeWorkorderMboRemote lwo, 
			long deploymentRequestId) throws MXException, RemoteException {
		final String METHOD_NAME = "getWorkflowErrorMessage";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		MXServer mxServer = MXServer.getMXServer();
		// get Deployment request Mbo for request ID
		MboSetRemote deploymentRequestSet = mxServer.getMboSet("TPDEPLOYMENTREQUEST", mxServer.getSystemUserInfo());
		deploymentRequestSet.setQbe("DEPLOYMENT_REQUEST_ID", Long.toString(deploymentRequestId));
		deploymentRequestSet.reset();
		int count = deploymentRequestSet.count();
		// Zero or several matching requests abort with CTJZH3010E before any error text is read,
		// so callers in the failed or cancelled path can see this exception.
		if(count != 1) {//Should always be only 1.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
				"found more than one Mbo");
			lwo.addLogEntry("ctjzh", "CTJZH3010E", 
				new String[] { Integer.toString(count) }, "TPM");
			throw new MXApplicationException("ctjzh", "CTJZH3010E");
		}
		MboRemote deploymentRequest =  deploymentRequestSet.getMbo(0);
		
		// fetch error code
		String message = deploymentRequest.getString("ERROR_CODE");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Error code: " + message);
		
		// fetch error detail
		message = deploymentRequest.getString("ERROR_DETAIL");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Error detail: " + message);
		
		// fetch error message
		message = deploymentRequest.getString("ERROR_MESSAGE");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Error message: " + message);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return message;
	}
	
	/**
	 * Get DCM ID of the DCM Model object using the passed in Configuration
	 * Item. Not implemented; always returns null.
	 * 
	 * @param ci configuration item
	 * @return String DCM object id, currently always null
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 *
	 */
	public String getDcmIdForCI(MboRemote ci) throws RemoteException, MXException {
		final String METHOD_NAME = "getDcmIdForCI";
		return null;
	}
	
	/**
	 * Get DCM ID of the DCM Model object using the passed in Configuration
	 * Item name. Not implemented; always returns null.
	 * 
	 * @param ciNum configuration item name
	 * @return String with DCM object id, currently always null
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 */
	public String getDcmIdForCI(String ciNum) throws RemoteException,
			MXException {
		final String METHOD_NAME = "getDcmIdForCI";
		LogHelper.debugEntry(CLASS, "getDcmIdForCI", "ciNum = " + ciNum);
		
		UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
		// The CI set is fetched but not used, so every call returns null whatever ciNum is.
		MboHelper.getMboSetFromMXServer("CI", userInfo);
		
		String dcmId = null;

		LogHelper.debugExit(CLASS, "getDcmIdForCI", "");
		return dcmId;
	}

	/**
	 * Throws an exception if result is not obvious.
	 * 
	 * @param result object array
	 * @param dcmQuery String DCM query
	 * @param parameter String parameter
	 * @throws MXApplicationException Class M1 method
	 */
	public void assertOneResult(Object[] result, String dcmQuery,
			String parameter) throws MXApplicationException {
		final String METHOD_NAME = "assertOneResult";
		
		// More than one result is checked first, so it is reported as "not obvious" with the
		// actual count. A null or empty array is reported as "no result found".
		if (result != null && result.length > 1) {
			String msgKey = "CTJZH7705E_RESULT_NOT_OBVIOUS";
			Object objs[] = new Object[] { (dcmQuery + " " + parameter),
					new Integer(result.length) };
			LogHelper.debugNote(LOGGER, CLASS, "assertOneResult",
					"result not obvious!");
			throw new MXApplicationException("ctjzh", msgKey, objs);
		} else if (result == null || result.length == 0) {
			String msgKey = "CTJZH7706E_NO_RESULT_FOUND";
			Object objs[] = new Object[] { (dcmQuery + " " + parameter) };

			LogHelper.debugNote(LOGGER, CLASS, "assertOneResult",
					"no result found!");
			throw new MXApplicationException("ctjzh", msgKey, objs);
		}
	}

	/**
	 * Throws an exception if a value is null or empty.
	 * 
	 * @param value String value
	 * @param paramName String parameter name
	 * @throws MXApplicationException Class M1 method
	 */
	public void assertNotNull(String value, String paramName)
			throws MXApplicationException {
		
		// Empty strings are rejected as well as null, despite the method name.
		if (StringUtil.isEmpty(value)) {
			throw new MXApplicationException("ctjzh", "CTJZH3111E",
					new Object[]{paramName});
		}
	}
	
	/**
	 * Enum to track Workflow States.
	 */
	public static enum WorkflowState{
		unknown,
		inProgress,
		cancelled,
		success,
		failed,
		created;
		
		/**
		 * Codes outside 0 to 5, negative ones included, map to unknown instead of throwing.
		 */
		public static WorkflowState getState(int code){
			WorkflowState result = unknown;
			switch(code){
			case 0:
				result = unknown;
				break;
			case 1:
				result = inProgress;
				break;
			case 2:
				result = cancelled;
				break;
			case 3:
				result = success;
				break;
			case 4: 
				result = failed;
				break;
			case 5: 
				result = created;
				break;
			}
			return result;
		}
	}
	 
	/**
	 * Retrieves all parameter information from a given workflow specified by
	 * <code>workflowName</code>.
	 * 
	 * @param workflowName workflow name
	 * @param mxserver mxserver
	 * @param userInfo current user info
	 * @return List<TpmWorkflowParamInfo> with workflow information
	 * @throws RemoteException Class M1 method
	 * @throws MXException Class M1 method
	 * 
	 * @see TpmWorkflowParamInfo
	 *
	 */
	public List<TpmWorkflowParamInfo> getAllWorkflowParameterInfo(
			String workflowName, MXServerRemote mxserver, UserInfo userInfo)
			throws RemoteException, MXException {
		final String METHOD_NAME = "getAllWorkflowParameterInfo";
	    
		MboSetRemote workflowSet = mxserver.getMboSet("TPWORKFLOW", userInfo);
		// Exact matching keeps a workflow name from also matching names that merely contain it,
		// which would otherwise trip the single-result check.
		workflowSet.setQbeExactMatch(true);
		workflowSet.setQbe("WORKFLOW_NAME", workflowName);
		workflowSet.reset();
		int count = workflowSet.count();
		MboRemote workflow = null;
		// Zero matches also take the else branch, so a missing workflow throws CTJZH3010E even
		// though the note says "more than one".
		if (count == 1) {
			workflow = workflowSet.getMbo(0);
			MboSetRemote wfParamSet = workflow.getMboSet("FORMALPARAMETER");
			List<TpmWorkflowParamInfo> wfParaInfoList = new ArrayList<TpmWorkflowParamInfo>();

			for (int i = 0; i < wfParamSet.count(); i++) {
				MboRemote wfParam = wfParamSet.getMbo(i);
				TpmWorkflowParamInfo wfParaInfo = new TpmWorkflowParamInfo();
				// The Y/N flags are compared case-insensitively; any value other than "Y" counts
				// as false.
				wfParaInfo.isInput = wfParam.getString("IS_INPUT")
						.equalsIgnoreCase("Y");
				wfParaInfo.isOutput = wfParam.getString("IS_OUTPUT")
						.equalsIgnoreCase("Y");
				wfParaInfo.isArray = wfParam.getString("IS_ARRAY")
						.equalsIgnoreCase("Y");
				wfParaInfo.isEncrypted = wfParam.getString("IS_ENCRYPTED")
						.equalsIgnoreCase("Y");
				wfParaInfo.paramName = wfParam.getString("PARAMETER_NAME");
				wfParaInfo.paramIndex = wfParam.getInt("PARAMETER_POSITION");
				wfParaInfoList.add(wfParaInfo);
			}
			return wfParaInfoList;
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, 
			"found more than one workflow with name " + workflowName);
			throw new MXApplicationException("ctjzh", "CTJZH3010E");
		}
	}

}
