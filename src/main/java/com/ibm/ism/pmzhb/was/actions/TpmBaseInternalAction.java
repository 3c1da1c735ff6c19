/*
 * Base for custom actions on a landscape work order. It reads the TPM workflow name from the input
 * container and then takes one of two paths. Normally it invokes that workflow with the
 * operation's input-container values. When the server property pmzhb.backendless.mode is Y, it
 * asks the subclass for a request id instead. Subclasses supply two abstract hooks: one adjusts
 * the parameter map and one produces the backendless id. Both paths record a request correlation
 * against the workflow instance passed in params[1] and add a log entry, and the outcome is
 * written back as WorkflowState success or failed.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbSystemException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.tpm.TpmInternalHelper;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public abstract class TpmBaseInternalAction {
	static final String IBM_COPYRIGHT = (new StringBuilder())
			.append("Licensed Materials - Property of IBM").append("\n")
			.append("5724-W78").append("\n")
			.append("(C) Copyright IBM Corp. 2010").append("\n")
			.append("All Rights Reserved").append("\n")
			.append("US Government Users Restricted Rights - ")
			.append("Use, duplication or").append("\n").append(" ")
			.append("disclosure restricted by GSA ADP Schedule Contract")
			.append(" with IBM Corp.").toString();

	protected static final String LOGGER = "maximo.application.pmzhb";

	protected static final Class CLASS = TpmBaseInternalAction.class;

	/**
	 * The cast of mbo happens before the try, so a wrong MBO type fails the call itself; anything
	 * that throws inside the try only turns the state to failed.
	 */
	protected void applyCustomAction(final MboRemote mbo, final Object[] params)
			throws MXException, java.rmi.RemoteException {
		// constants
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// define needed variables here
		final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		TpmInternalHelper.WorkflowState state = TpmInternalHelper.WorkflowState.success;
		try {
			final String backendlessMode = MXServer.getMXServer().getProperty(
					"pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = "
					+ backendlessMode);
			// The name is read before the path is chosen, so an empty PMZHB_TPM_WORKFLOW_NAME
			// fails the action even in backendless mode.
			final String wkfName = getWorkflowName(lwo);
			// Only a non-empty value equal to Y, in any case, selects backendless mode; an unset
			// property or any other value takes the backend path.
			if (!StringUtil.isEmpty(backendlessMode)
					&& backendlessMode.equalsIgnoreCase("Y")) {
				getSpecificBackendlessImpl(lwo, params, wkfName);
			} else {

				getSpecificBackendImpl(lwo, params, wkfName);
			}
		} catch (final PmZhbSystemException e) {
			// A PmZhbSystemException only sets the state to failed; no stack trace or extra log
			// entry is produced here.
			state = TpmInternalHelper.WorkflowState.failed;
		} catch (final Throwable e) {
			e.printStackTrace(System.err);

			// Any other throwable is printed and recorded on the work order as an
			// unexpected-exception log entry before the state is set to failed. This includes the
			// MXApplicationException from getWorkflowName, or a params array without a WFInstance
			// at index 1.
			LWOHelper.addLogEntry(lwo, "ctjzh",
					"CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] {
							CLASS, METHOD_NAME, e.toString() }, "LSWO");
			state = TpmInternalHelper.WorkflowState.failed;
		}
		// Placed after the try, so the state is written on both the success and the failure
		// outcomes.
		lwo.getInputContainer().setValue("WorkflowState",
				state.toString());
		// log and return
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Looks up the PMZHBCREQSVC service and registers a TPM-type request keyed by work order
	 * number, site and the workflow's WFID, tagged with the given instance id; the returned
	 * request id is only logged.
	 */
	protected static void createRequestCorrelation(
			final LandscapeWorkorderMboRemote lwo, final WFInstance wf,
			final String instanceId) throws java.rmi.RemoteException,
			MXException {
		final String METHOD_NAME = "createRequestCorrelation";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) MXServer
				.getMXServer().lookup("PMZHBCREQSVC");

		final String workorder = lwo
				.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		final long workflowInstId = wf.getLong("WFID");
		final String siteId = lwo
				.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());

		final Long requestId = requestService.createRequest(workorder, siteId,
				workflowInstId, Constants.ReqCorType.TPM, instanceId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId= "
				+ requestId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Reads the operation sequence number from the work order's specification and fetches every
	 * input-container value stored for that operation. Keys starting with $$ or PMZHB_ are not
	 * logged, and encrypted values are logged as (encrypted), but all keys stay in the returned
	 * map.
	 */
	protected Map<String, String> getAllDataFromInputContainer(
			final LandscapeWorkorderMboRemote lwo,
			final MXServerRemote mxserver) throws java.rmi.RemoteException,
			MXException {
		final String METHOD_NAME = "getAllDataFromInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		Map<String, String> map = null;
		final long operationSequenceNumber = lwo
				.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE
						.toString());

		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
				" operationSequenceNumber= " + operationSequenceNumber);
		map = new HashMap<String, String>();

		// get all data from inputContainer
		map = lwo.getInputContainer().getAllValuesForOperation(
				operationSequenceNumber);
		for (final String key : map.keySet()) {
			// We are just interested in the parameters
			if (key.startsWith("$$") || key.startsWith("PMZHB_")) {
				// nothing to do
			} else {
				if ((lwo.getInputContainer().isEncryptedValue(
						operationSequenceNumber, key))) {
					// that's a value we don't want to see
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " : "
							+ "(encrypted)");
				} else {
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " : "
							+ map.get(key));
				}
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

	/**
	 * Invokes the TPM workflow.
	 *
	 * @param lwo
	 * @param mxserver
	 * @param tpmParams
	 * @param wkfName
	 * @return the instance id of the invoked workflow
	 * @throws Exception
	 */
	protected String invokeTpm(final MboRemote lwo,
			final MXServerRemote mxserver,
			final Map<String, Object> tpmParams,
			final String wkfName) throws Exception {
		// Constants
		final String METHOD_NAME = "invokeTpm";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// The factory decides which TpmInvocation carries out the call; the instance id it returns
		// is what gets correlated afterwards.
		final TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

		final String instanceId = invocation.invokeTpm(lwo, mxserver, tpmParams,
				wkfName);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return instanceId;
	}

	/**
	 * Replaces each value that StringUtil.isEmpty reports as empty with NOT SET, in the map passed
	 * in, and logs every key with its final value. For example, {a=""} becomes {a=NOT SET}, and
	 * the same map is returned.
	 */
	protected Map<String, String> validateMap(final Map<String, String> map) {
		final String METHOD_NAME = "validateMap";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		String value = null;
		for (final String key : map.keySet()) {
			value = map.get(key);
			if (StringUtil.isEmpty(value)) {
				value = "NOT SET";
				map.put(key, value);
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " : " + value);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

	/**
	 * Backend hook: receives the raw input-container values and returns the map that is sent as
	 * workflow parameters.
	 */
	protected abstract Map<String, String> getSpecificBackendImpl(
			LandscapeWorkorderMboRemote lwo, Map<String, String> allParams)
			throws MXException, java.rmi.RemoteException;

	/**
	 * Backendless hook: receives the work order number and returns a request id; an empty result
	 * skips correlation and the log entry.
	 */
	protected abstract String getSpecificBackendlessImpl(
			LandscapeWorkorderMboRemote lwo, String workorder)
			throws MXException, java.rmi.RemoteException;

	/**
	 * Backend path; params must hold a WFInstance at index 1, which is used for the request
	 * correlation.
	 */
	protected void getSpecificBackendImpl(
			final LandscapeWorkorderMboRemote lwo, final Object[] params,
			final String wkfName) throws MXException,
			java.rmi.RemoteException, Exception {

		// constants
		final String METHOD_NAME = "getSpecificBackendImpl";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// define needed variables here
		Map<String, String> allParams = null;

		allParams = getAllDataFromInputContainer(lwo, MXServer.getMXServer());
		// The subclass result replaces the collected map, so any key it drops is not sent to the
		// workflow.
		allParams = getSpecificBackendImpl(lwo, allParams);

		// set list as input
		final Map<String, Object> allPara = new HashMap<String, Object>();
		// Copied into a map of Object values because invokeTpm takes Map<String, Object>; keys and
		// values are unchanged.
		for (final String key : allParams.keySet()) {
			allPara.put(key, allParams.get(key));
		}

		// invoke the workflow automation
		// if wkf name is NOT empty
		if (!StringUtil.isEmpty(wkfName)) {

			// Correlation and the log entry follow only a returning invokeTpm, so the id recorded
			// is the one the invocation reported; if it throws, neither is created.
			final String instanceId = invokeTpm(lwo, MXServer.getMXServer(),
					allPara, wkfName);
			// create a RequestCorrelation entry after the workflow has been
			// invoked
			createRequestCorrelation(lwo, (WFInstance) params[1], instanceId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"setSRTPropertyInstallLocation returns " + instanceId);

			LWOHelper.addLogEntry(lwo, "ctjzh",
					"CTJZH3007I", new Object[] { instanceId },
					"TPM");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	protected void getSpecificBackendlessImpl(
			final LandscapeWorkorderMboRemote lwo, final Object[] params,
			final String wkfName) throws MXException,
			java.rmi.RemoteException, Exception {

		// constants
		final String METHOD_NAME = "getSpecificBackendlessImpl";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// define needed variables here
		String deploymentRequestId = null;

		final String workorder = lwo
				.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		// No TPM call is made on this path; the subclass produces the id directly from the work
		// order number.
		deploymentRequestId = getSpecificBackendlessImpl(lwo, workorder);

		// if call was successful
		if (!StringUtil.isEmpty(deploymentRequestId)) {

			// create a RequestCorrelation entry for the request id
			createRequestCorrelation(lwo, (WFInstance) params[1],
					deploymentRequestId);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"setSRTPropertyInstallLocation returns "
							+ deploymentRequestId);

			LWOHelper.addLogEntry(lwo, "ctjzh",
					"CTJZH3007I",
					new Object[] { deploymentRequestId }, "TPM");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Returns the TPM workflow name taken from the input container.
	 *
	 * @param lwo
	 *            LandscapeWorkorder MBO
	 * @return TPM workflow name
	 * @throws MXException
	 *             if no workflow name is set
	 * @throws java.rmi.RemoteException
	 */
	protected String getWorkflowName(final LandscapeWorkorderMboRemote lwo)
			throws MXException, java.rmi.RemoteException {
		// constants
		final String METHOD_NAME = "getWorkflowName";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// get workflow name
		String workflowName = null;
		workflowName = lwo.getInputContainer().getValue(
				"PMZHB_TPM_WORKFLOW_NAME");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
				"TPM Workflow to invoke: " + workflowName);

		// if we were not able to get a name something went wrong
		if (StringUtil.isEmpty(workflowName)) {
			// Without a workflow name the action cannot go on, so this throws an application
			// exception that applyCustomAction catches and turns into a failed state.
			final String msgKey = "CTJZH7705E_RESULT_NOT_OBVIOUS";
			final Object[] objs = { " ", new Integer(123) };
			throw new MXApplicationException("ctjzh", msgKey,
					objs);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return workflowName;
	}

}
