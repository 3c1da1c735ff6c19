/*
 * Workflow action run against a request-correlation record that checks a remote project or
 * location and closes the correlation request once a final outcome is known. It finds the related
 * landscape work order, gets the service request from the top work order's SRTICKETID, and takes
 * the project name from the service instance that is named in the request's spec attributes. A
 * request whose status means STOPPING gets RC -1 and is closed. Otherwise BlueCloudAPI is asked
 * either for a location state or for a project completion code. The outcome writes RC, adds log
 * and worklog entries, and can move the top work order to CANCELREQ. Unfinished states leave the
 * request open.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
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

public class ActionCustomClassCheckForBlueCloudTermination extends ActionCustomClassBlueCloudBase implements
ActionCustomClass, MboConstants {

	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static String COPY_BACK_FILE_NAME = "CopyBackFileName";

	/**
	 * Hides the base CLASS, so logging in this class names this class.
	 */
	final static Class CLASS = ActionCustomClassCheckForBlueCloudTermination.class;


	/**
	 * Action for BlueCloud check complete fail
	 * 
	 * 
	 * @param mbo
	 *            RequestCorrelationMbo
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		boolean result = false;
		long requestId = -1;
		String correlationId = null;
		HashMap<String, String> scriptMainParams = null;
		List copyBackFileNames = null;
		RequestCorrelationMboRemote rqcor = null;

		// Any other kind of record, or null, is skipped and only the exit is logged.
		if ((mbo != null) && (mbo instanceof RequestCorrelationMbo)) {
			rqcor = (RequestCorrelationMboRemote) mbo;
			correlationId = rqcor.getString(WASMBO.A_PMZHBCRQCOL.CORRELATION.toString());
			// Key of the correlation request; every branch that finishes the check passes it to
			// closeRequest.
			requestId = rqcor.getLong(WASMBO.A_PMZHBCRQCOL.PMZHBCRQCOLID.toString());
			// Passed to getDataFromInputContainer, which does not read it.
			MXServerRemote mxServer = MXServer.getMXServer();

			LandscapeWorkorderMboRemote lwo = getLandscapeWorkorder(rqcor);

			// lwo is null when no work order is related. In that case the action does nothing
			// further.
			if (lwo == null) {
				LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
				return;
			}
			InputContainer inputContainer = lwo.getInputContainer();
			
			// get the SR ticket id from the top workorder
			String ticketId = lwo.getTopLandscapeWorkorder().getString("SRTICKETID");
			// This check sits outside the try block, so its CTJZH3111E error leaves the method
			// instead of going through handleBlueCloudExecption.
			if (StringUtil.isEmpty(ticketId)) {
				throw new MXApplicationException("ctjzh", "CTJZH3111E", new Object[] { "TICKETID" });
			}

			// get the service request by its ticket id
			SRSetRemote serviceRequestSet = (SRSetRemote) lwo.getMboSet("__SR__", "SR", "TICKETID='" + ticketId + "'");
			SRRemote serviceRequest = (SRRemote)serviceRequestSet.getMbo(0);	
			String serviceRequestId = serviceRequest.getString("TICKETID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "serviceRequestId=" + serviceRequestId);

			
			// get the specification attributes of the service request
			MboSetRemote srspec = serviceRequest.getMboSet("SRSPECCLASS");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "count of srspec=" + (srspec == null? 0: srspec.count())); 
			//get the siid
			final int siid = PMRDPActionUtilities.getIntMboValue(srspec, "ASSETATTRID = '"+RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString()+"'");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "siid=" + siid); 

			//get the projectname from pmzhbssvci from siid
			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)lwo.getMboSet("__PMZHBSSVCI__", "PMZHBSSVCI", SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + "=" + siid).getMbo(0);
			
			final String projectname = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "projectName=" + projectname); 
			
			// A STOPPING request is not checked remotely. RC is set to -1 in the input container
			// only, unlike setDataToInputContainer, which also writes the output container.
			if (doTerminate(rqcor))
			{
				lwo.getInputContainer().setValue(BLUECLOUD_RESULT_KEY_RC, "-1");
				lwo.addLogEntry("ctjzh", "CTJZH3105W", new Object[] { requestId }, "BC");
				closeRequest(requestId);
			}
			else {
				
				// Only MXException is caught, so a RemoteException still leaves the method.
				try {
					// read project id and state from the input container
					HashMap<String, String> executeRequestParams = getDataFromInputContainer(lwo, mxServer);
					String location = inputContainer.getValue("bc.location");
					
					BlueCloudAPI bcAPI =  new BlueCloudAPIFactory().getBlueCloudAPI();
					
					// A bc.location value in the input container selects the location-state check;
					// without it the project completion check runs.
					if(location != null){
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "checking action state on location '" + location+"'");
						String status = bcAPI.getLocationState(location);	
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "status:" + status);
						String resultState = null;

						// Matching is on the suffix only, so any status that ends in "success"
						// gives RC "0" and any that ends in "failed" gives RC "1", with a worklog
						// note on the service request.
						if ((status != null) && (status.endsWith("success"))) {
							resultState = "0";
						} else if ((status != null) && (status.endsWith("failed"))) {
							resultState = "1";
							WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
									"CTJZH8317I", 
									new Object[] {executeRequestParams.get("ProjectId"), status}, 
									serviceRequest);
						} else if ((status != null) && (status.endsWith("unrecoverable"))) {
							// An unrecoverable status sets no RC. It writes the worklog note,
							// moves the top work order to CANCELREQ, logs, and closes the request.
							WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
									"CTJZH8317I", 
									new Object[] {executeRequestParams.get("ProjectId"), status}, 
									serviceRequest);
							ErrorHandlingWorkflowHelper.setWorkorderProcessingState(
									lwo.getTopLandscapeWorkorder(),
									"CANCELREQ",
									false, null, null);
							lwo.addLogEntry("ctjzh", "CTJZH8317I", new Object[] {executeRequestParams.get("ProjectId"), status}, "BC");
							closeRequest(requestId);  
						}else {
							// Any other status, including null, closes nothing, so the request
							// stays open.
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "no success or failure state, will wait");
						}
						
						// Only success and failed reach this point with a result; they store RC,
						// log CTJZH8311I and close the request.
						if(resultState != null){
							lwo.getInputContainer().setValue(BLUECLOUD_RESULT_KEY_RC, resultState);
							lwo.addLogEntry("ctjzh", "CTJZH8311I", new Object[] {location, resultState}, "BC");
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "closing request:" + status);
							closeRequest(requestId);
						}
					}
					else{
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "checking project state on project: " + executeRequestParams.get("ProjectId") );
						int status =bcAPI.checkComplete(lwo, executeRequestParams.get("ProjectId"));
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Check complete status of BlueClod is " + status);
						// Completion code 3 adds CTJZH8319E to the service request worklog, moves
						// the top work order to CANCELREQ, logs and closes. Code 2 only logs and
						// closes.
						if(status == 3){
							WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose(
									"CTJZH8319E", 
									new Object[] { serviceRequestId, projectname }, 
								    serviceRequest );
							
							ErrorHandlingWorkflowHelper.setWorkorderProcessingState(
									lwo.getTopLandscapeWorkorder(),
									"CANCELREQ",
									false, null, null);
							lwo.addLogEntry("ctjzh", "CTJZH8317I", new Object[] {executeRequestParams.get("ProjectId"), status}, "BC");
							closeRequest(requestId);
						}else if (status == 2){
							lwo.addLogEntry("ctjzh", "CTJZH8317I", new Object[] {executeRequestParams.get("ProjectId"), status}, "BC");
							closeRequest(requestId);
						}else if (status == 1){
							// Logs whatever RC is already in the input container, because this
							// branch does not set it. Codes other than 1, 2 and 3 leave the
							// request open.
							lwo.addLogEntry("ctjzh", "CTJZH8311I", new Object[] {executeRequestParams.get("ProjectId"), lwo.getInputContainer().getValue(BLUECLOUD_RESULT_KEY_RC)}, "BC");
							closeRequest(requestId);
						}
					}
				}
				catch(MXException e)
				{
					// Sets RC to 127 on the work order and gets the error key.
					String errorKey = handleBlueCloudExecption(lwo, e);
					// Only the "could_not_connect" key keeps the request open. Any other key,
					// including null, closes it.
					if ((errorKey != null) && (errorKey.equals("could_not_connect"))) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
								"exception caused due to connection problem, will wait ...");
					} else {
						closeRequest(requestId);
					}
				}

			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	private void closeRequest(long requestId) throws RemoteException,
			MXException {
		// Looks up the request service on every call. closeRequest is reached at most once per
		// run, but the unrecoverable branch has already closed before the later resultState check,
		// which stays null there.
		MXServerRemote mxserver = MXServer.getMXServer();
		RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
		requestService.closeRequest(requestId);
	}


	/**
	 * Returns the first work order reached through the PMZHBCWOREL relationship, or null when that
	 * set is empty.
	 */
	private LandscapeWorkorderMboRemote getLandscapeWorkorder(RequestCorrelationMboRemote rqcor) throws RemoteException,
			MXException {
		final String METHOD_NAME = "getLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		LandscapeWorkorderMboRemote lwo = null;
		LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) rqcor.getMboSet(WASMBO.R_PMZHBCRQCOL.PMZHBCWOREL.toString());
		if (woSet.count() > 0) {
			lwo = (LandscapeWorkorderMboRemote) woSet.getMbo(0);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return lwo;
	}
	
	private boolean doTerminate(RequestCorrelationMboRemote mbo) throws RemoteException, MXException
	{
		String status = mbo.getString(WASMBO.A_PMZHBCRQCOL.STATUS.toString());
		// Converts the stored status to its internal value through the PMZHBCRQCST domain, so any
		// external value that maps to STOPPING stops the check.
		String internalStatus =  MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMZHBCRQCST",  status, mbo);
		return "STOPPING".equals(internalStatus);	
	}
}
