/*
 * Checks whether a Blue Cloud request tracked by a request correlation record has finished, and
 * closes that record once it has. It finds the related landscape work order, its service request
 * and the service instance named in the request's spec. A request already in internal status
 * STOPPING is closed with result code -1. Otherwise it asks Blue Cloud either for the state of the
 * location in the work order's "bc.location" value or, without one, whether the project is
 * complete. The outcome is written as the RC value in the work order's input container. A state it
 * does not recognise leaves the request open.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.ErrorHandlingWorkflowHelper;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMbo;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationMboRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.SRSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ActionCustomClassCheckForBlueCloudTermination extends
		ActionCustomClassBlueCloudBase implements ActionCustomClass,
		MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String COPY_BACK_FILE_NAME = "CopyBackFileName";

	/**
	 * Hides the base class field, so this class's own log calls name this class while inherited
	 * helpers still log under the base class.
	 */
	static final Class CLASS = ActionCustomClassCheckForBlueCloudTermination.class;

	public ActionCustomClassCheckForBlueCloudTermination() {
	}

	/**
	 * Every outcome that closes the request does so through closeRequest with the correlation
	 * record's id; outcomes it does not recognise return without closing, so the request stays
	 * open.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		boolean result = false;

		long requestId = -1;
		String correlationId = null;

		HashMap<String, String> scriptMainParams = null;
		List copyBackFileNames = null;

		RequestCorrelationMboRemote rqcor = null;

		// Any other kind of mbo, including null, skips all work and only logs entry and exit.
		if (mbo != null && mbo instanceof RequestCorrelationMbo) {

			rqcor = (RequestCorrelationMboRemote) mbo;
			correlationId = rqcor.getString(WASMBO.A_PMZHBCRQCOL.CORRELATION
					.toString());
			requestId = rqcor
					.getLong(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());

			MXServerRemote mxServer = MXServer.getMXServer();
			LandscapeWorkorderMboRemote lwo = getLandscapeWorkorder(rqcor);
			// The workorder helper can return null when no workorder is related. In that case the
			// action does nothing further.
			if (lwo == null) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
				return;
			}
			InputContainer inputContainer = lwo.getInputContainer();

			// The ticket id is read from the top landscape work order, not from the one related to
			// this request, and a missing id stops the action with CTJZH3111E.
			String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");

			if (StringUtil.isEmpty(ticketId)) {
				throw new MXApplicationException(
						"ctjzh",
						"CTJZH3111E",
						new Object[] { "TICKETID" });
			}

			// quotes are doubled so the ticket id cannot break out of the where clause
			SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet(
					"__SR__", "SR",
					"TICKETID='" + ticketId.replace("'", "''") + "'");
			// Only the first service request matching the ticket id is used.
			SRRemote serviceRequest = (SRRemote) serviceRequestSet.getMbo(0);
			String serviceRequestId = serviceRequest
					.getString("TICKETID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"serviceRequestId=" + serviceRequestId);
			MboSetRemote srspec = serviceRequest
					.getMboSet("SRSPECCLASS");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
					"count of srspec=" + (srspec == null ? 0 : srspec.count()));
			// The service instance id is read from the service request's spec attribute for the
			// create-project service instance; the instance's name is needed only for the
			// CTJZH8319E message below.
			int siid = PMRDPActionUtilities
					.getIntMboValue(
							srspec,
							"ASSETATTRID = '"
									+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVICEINSTANCEID
											.toString() + "'");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "siid=" + siid);
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) lwo
					.getMboSet(
							"__PMZHBSSVCI__",
							"PMZHBSSVCI",
							SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID
									.toString()
									+ "=" + siid).getMbo(0);
			String projectname = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME
					.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "projectName="
					+ projectname);

			// The STOPPING check runs before any Blue Cloud call, so a request being stopped is
			// closed without contacting Blue Cloud.
			if (doTerminate(rqcor)) {
				// converge: request was terminated
				lwo.getInputContainer().setValue(BLUECLOUD_RESULT_KEY_RC, "-1");
				lwo
						.addLogEntry("ctjzh",
								"CTJZH3105W", new Object[] { requestId },
								"BC");

				closeRequest(requestId);

			} else {
				if (lwo != null) {
					try {

						// A missing ProjectId or State throws here; the catch below then sets RC
						// to 127 and closes the request.
						HashMap<String, String> executeRequestParams = getDataFromInputContainer(
								lwo, mxServer);
						String location = inputContainer
								.getValue("bc.location");
						// check complete
						BlueCloudAPI bcAPI = new BlueCloudAPIFactory()
								.getBlueCloudAPI();
						// A stored location selects the location-state check; without one, the
						// project id is checked with checkComplete instead.
						if (location != null) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"checking action state on location '"
											+ location + "'");
							String status = bcAPI
									.getLocationState(location);
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"status:" + status);
							String resultState = null;
							// Matching is by suffix, so any status ending in "success" gives RC
							// "0" and any ending in "failed" gives RC "1". Both are handled by the
							// shared block after this chain.
							if (status != null && status.endsWith("success")) {
								// set result to success "0"
								resultState = "0";
							} else if (status != null
									&& status.endsWith("failed")) {
								resultState = "1";
								
								
								WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH8317I", new Object[]{executeRequestParams.get("ProjectId"), status},serviceRequest);
							} else if (status != null
									&& status
											.endsWith("unrecoverable")) {
								// This branch closes the request itself and leaves resultState
								// null, so the shared close block below is skipped. It also sets
								// the top work order's service request status spec to the external
								// value of the FAILED status.
								WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
										"CTJZH8317I",
										new Object[] {
												executeRequestParams
														.get(PROJECTID),
												status }, serviceRequest);
								lwo
										.addLogEntry(
												"ctjzh",
												"CTJZH8317I",
												new Object[] {
														executeRequestParams
																.get(PROJECTID),
														status },
												"BC");
								closeRequest(requestId);
								LandscapeWorkorderMboRemote tlwo = lwo.getTopLandscapeWorkorder();
								String externalstatusvalue = WorkorderHelper.getValueFromValueID("SRSTATUS", "SRSTATUS|FAILED", serviceRequest);
								LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "set spec value " + COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString() + "=" + externalstatusvalue + " for tlswo=" + tlwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
								tlwo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_SR_STATUS.toString(), externalstatusvalue);
							} else {
								// No RC is written and the request is not closed, so it remains
								// open.
								LogHelper
										.debugNote(LOGGER, CLASS, METHOD_NAME,
												"no success or failure state, will wait");
							}
							// Shared completion for the success and failed suffixes: store the RC,
							// log the location with its result, and close the request.
							if (resultState != null) {
								lwo.getInputContainer().setValue(
										BLUECLOUD_RESULT_KEY_RC, resultState);
								
								lwo.addLogEntry("ctjzh",
										"CTJZH8311I", new Object[]{location, resultState},
										"BC");
								// complete this workflow activity
								LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "closing request:" + status);
								closeRequest(requestId);
							}
						} else {
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"checking project state on project: "
											+ executeRequestParams
													.get(PROJECTID));

							// Only the codes 3, 2 and 1 close the request; any other value returns
							// without changes, leaving the request open.
							int status = bcAPI.checkComplete(lwo,
									executeRequestParams
											.get(PROJECTID));
							LogHelper.debugNote(
									LOGGER,
									CLASS,
									METHOD_NAME,
									"Check complete status of BlueClod is "
											+ status);

							// Code 3 records CTJZH8319E with the ticket and project name on the
							// service request and sets the top work order's processing state to
							// CANCELREQ before closing.
							if (status == 3) {
								WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH8319E",
										new Object[] { serviceRequestId, projectname },
										serviceRequest);
								ErrorHandlingWorkflowHelper.setWorkorderProcessingState(
										lwo.getTopLandscapeWorkorder(),
										"CANCELREQ", false, null, null);											
								lwo
								.addLogEntry(
										"ctjzh",
										"CTJZH8317I",
										new Object[] {
												executeRequestParams
														.get(PROJECTID),
												status },
										"BC");									
								closeRequest(requestId);
							} else if (status == 2) {
								// add log entry into the worklog of the
								// landscape workorder

								lwo
										.addLogEntry(
												"ctjzh",
												"CTJZH8317I",
												new Object[] {
														executeRequestParams
																.get(PROJECTID),
														status },
												"BC");

								closeRequest(requestId);
							} else if (status == 1) {

								// Code 1 logs the RC already in the input container; this branch
								// does not change it.
								lwo
										.addLogEntry(
												"ctjzh",
												"CTJZH8311I",
												new Object[] {
														executeRequestParams
																.get(PROJECTID),
														lwo.getInputContainer()
																.getValue(
																		BLUECLOUD_RESULT_KEY_RC) },
												"BC");

								closeRequest(requestId);
							}
						}

					} catch (MXException e) {
						// called if some exception occurs during the
						// BlueCloud api calls
						String errorKey = handleBlueCloudExecption(lwo, e);
						// A connection failure keeps the request open. Every other error closes
						// it, with RC already set to 127 by the handler.
						if (errorKey != null
								&& errorKey
										.equals("could_not_connect")) {
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
									"exception caused due to connection problem, will wait ...");
						} else {
							closeRequest(requestId);
						}
					}
				}
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

	}

	/**
	 * Closes the correlation record by id through the PMZHBCREQSVC service, which is also used to
	 * create these records.
	 */
	private void closeRequest(long requestId) throws RemoteException,
			MXException {
		MXServerRemote mxserver = MXServer.getMXServer();
		RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver
				.lookup("PMZHBCREQSVC");
		requestService.closeRequest(requestId);

	}

	/**
	 * Returns the first work order from the correlation record's PMZHBCWOREL relationship, or null
	 * when that set is empty.
	 */
	private LandscapeWorkorderMboRemote getLandscapeWorkorder(
			RequestCorrelationMboRemote rqcor) throws RemoteException,
			MXException {

		final String METHOD_NAME = "getLandscapeWorkorder";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = null;

		LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) rqcor
				.getMboSet(WASMBO.R_PMZHBCRQCOL.PMZHBCWOREL.toString());
		if (woSet.count() > 0) {
			lwo = (LandscapeWorkorderMboRemote) woSet.getMbo(0);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return lwo;
	}

	/**
	 * Translates the stored status through the PMZHBCRQCST domain, so the check compares the
	 * internal value STOPPING whatever external value is displayed.
	 */
	private boolean doTerminate(RequestCorrelationMboRemote requestCorrelation)
			throws RemoteException, MXException {
		String status = requestCorrelation.getString(WASMBO.A_PMZHBCRQCOL.STATUS
				.toString());

		String internalStatus = MXServer
				.getMXServer()
				.getMaximoDD()
				.getTranslator()
				.toInternalString("PMZHBCRQCST",
								  status, requestCorrelation);
		if ("STOPPING".equals(internalStatus)) {
			return true;
		}
		return false;
	}

}
