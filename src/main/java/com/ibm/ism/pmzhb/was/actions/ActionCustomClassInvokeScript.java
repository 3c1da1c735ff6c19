/*
 * Runs a script for a landscape work order and records the run so its outcome can be matched to
 * the request later. applyCustomAction uses the base-class helpers to collect the server
 * directories, the main script parameters, the per-operation script arguments and the helper
 * script list. It then sets RC to 0 in the input container and passes everything to
 * ScriptProcessorExecuteScriptWork. Next it registers the returned correlation id with the request
 * correlation service, together with the work order, site and workflow instance. A
 * ScriptProcessorException from any of these steps becomes a log entry and RC 127 through
 * handleSPExecption; any other exception goes up to the caller.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.script.ScriptProcessorException;
import com.ibm.ism.pmzhb.was.script.ScriptProcessorExecuteScriptWork;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Action class to call a script executor
 */
public class ActionCustomClassInvokeScript extends ActionCustomClassScriptBase implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	/**
	 * Helper names in the HELPER_NAME value are separated by single spaces.
	 */
	private static final String HELPER_SCRIPT_SEPARATOR = " ";
	static final Class CLASS = ActionCustomClassInvokeScript.class;

	/**
	 * Business method
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		LandscapeWorkorderMboRemote lwo = null;
		String correlationId=null;
		MXServerRemote mxserver = MXServer.getMXServer();
		 
		// For null or any other kind of record, the action does nothing beyond its entry and exit
		// logging.
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;

			InputContainer inputContainer = lwo.getInputContainer();

			try {
				HashMap<String, String> systemProperties = getSystemProperties((MXServer) mxserver);
				HashMap<String, String> scriptMainParams = getScriptMainDataFromInputContainer(lwo, mxserver);
				HashMap<String, String> scriptParams = getScriptDataFromInputContainer(lwo, mxserver);
				List scriptHelper = getScriptHelperFromInputContainer(scriptMainParams, mxserver);

				// RC is set to 0 only after parameter gathering has succeeded. A missing target
				// host or script name throws before this line, so in that case the handler leaves
				// RC at 127.
				inputContainer.setValue("RC", "0");

				ScriptProcessorExecuteScriptWork sp = new ScriptProcessorExecuteScriptWork(scriptMainParams);

				correlationId = sp.executeScriptWork(scriptMainParams.get(SCRIPT_NAME).toString(), scriptParams, scriptHelper, scriptMainParams
						.get(TARGET_HOST_NAME), scriptMainParams.get(USERNAME), scriptMainParams.get(PASSWORD), systemProperties
						.get(SCRIPT_REPOSITORY_DIR), systemProperties.get(SCRIPT_LOCAL_TMP_DIR));
				
				/**
				 * Store correlationId with the request
				 */
				RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
				String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());  
				String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
				// Precondition: params[1] must hold the running workflow instance, because its
				// WFID ties the created request to that workflow.
				WFInstance wf = (WFInstance) params[1];
				long workflowInstId = wf.getLong("WFID");
				String type = "SCRIPT";
				// The request links the work order, site and workflow instance to the correlation
				// id returned by the script run, under the type SCRIPT.
				Long requestId = requestService.createRequest(workorder, siteId, workflowInstId, type, correlationId);

				lwo.addLogEntry("ctjzh", "CTJZH3003I", new Object[] { scriptMainParams.get(SCRIPT_NAME).toString(), 
						"/tmp/IBM/TSAM/" + correlationId,
						scriptMainParams.get(TARGET_HOST_NAME) }, "SCRIPT");
				
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId= " + requestId + " CorrelationID= " + correlationId);

			} catch (ScriptProcessorException e) {
				handleSPExecption(lwo, e);
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Helper method to retrieve the helper script names from the main script parameters
	 */
	List<String> getScriptHelperFromInputContainer(HashMap<String, String> scriptMainParams, MXServerRemote mxserver) throws RemoteException,
			MXException {
		final String METHOD_NAME = "getScriptDataFromInputContainer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		ArrayList<String> list = new ArrayList<String>();

		// For example, a value of "a.sh b.sh" gives the list [a.sh, b.sh]. When StringUtil.isEmpty
		// reports the value empty, the returned list is empty rather than null.
		String helperScriptParam = scriptMainParams.get(HELPER_NAME);
		if (!StringUtil.isEmpty(helperScriptParam)) {
			// split multiple scripts here
			String[] helperScriptNames = helperScriptParam.split(HELPER_SCRIPT_SEPARATOR);
			list.addAll(Arrays.asList(helperScriptNames));
		}
		if (list != null && list.size() > 0) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, (String) it.next());
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return list;
	}
}
