/*
 * Starts a Blue Cloud request for a landscape work order and records it for tracking. It reads the
 * project id and state from the work order's input container and passes them to the Blue Cloud
 * API, which returns a correlation id. It then registers a request under the work order number,
 * site, workflow instance id, type "BC" and that correlation id through the PMZHBCREQSVC service.
 * Any MXException along the way is logged and recorded as RC 127 rather than thrown.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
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

public class ActionCustomClassExecuteBCRequest extends
		ActionCustomClassBlueCloudBase implements ActionCustomClass,
		MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	static final Class CLASS = ActionCustomClassExecuteBCRequest.class;

	public ActionCustomClassExecuteBCRequest() {
	}

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		LandscapeWorkorderMboRemote lwo = null;
		String correlationId = null;
		MXServerRemote mxserver = MXServer.getMXServer();
		// blue cloud request is only available for work orders but not for
		// service requests.
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;
			InputContainer inputContainer = lwo.getInputContainer();

			try {
				// Throws when ProjectId or State is empty, which sends control to the catch block
				// before any Blue Cloud call.
				HashMap<String, String> executeRequestParams = getDataFromInputContainer(
						lwo, mxserver);
				// RC starts as "0"; if any later step throws an MXException, the handler
				// overwrites it with 127.
				inputContainer.setValue(BLUECLOUD_RESULT_KEY_RC, "0");
				BlueCloudAPI bcAPI = new BlueCloudAPIFactory()
						.getBlueCloudAPI();
				correlationId = bcAPI.executeRequest(lwo,
						executeRequestParams.get(PROJECTID),
						executeRequestParams.get(STATE));

				// opens the request
				RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver
						.lookup("PMZHBCREQSVC");

				String workorder = lwo
						.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
				String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID
						.toString());

				// determine the workflow instance ID
				WFInstance wf = (WFInstance) params[1]; // WFINSTANCE.
				long workflowInstId = wf.getLong("WFID");
				Long requestId = requestService.createRequest(workorder,
						siteId, workflowInstId, "BC", correlationId);

				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId= "
						+ requestId + " CorrelationID= " + correlationId);

			} catch (MXException e) {
				// called if some exception occurs during the executeRequest api
				// call
				String errorKey = handleBlueCloudExecption(lwo, e);
				LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,
						"BlueCloud invocation problem");
				// A connection failure adds warning CTJZH8329W to the work order log; any other
				// MXException is absorbed once the handler has logged it.
				if (errorKey != null
						&& errorKey.equals("could_not_connect")) {
					LWOHelper
							.addLogEntry(
									lwo,
									"ctjzh",
									"CTJZH8329W",
									null,
									"LSWO");
					LogHelper.errorNote(LOGGER, CLASS,
							"applyCustomAction()", "ctjzh", "CTJZH8329W", null);
				}
			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
