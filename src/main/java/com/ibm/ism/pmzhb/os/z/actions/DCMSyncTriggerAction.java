/*
 * Workflow action that opens a DCMSYNC request for a landscape work order with the PMZHBCREQSVC
 * request correlation service. It passes the work order number, the site ID and the workflow
 * instance ID taken from params[1]; the returned request ID is only traced. Any other MBO, or
 * null, raises CTJZH7710E.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Trigger DCM sync request workflow action.
 */
public class DCMSyncTriggerAction implements ActionCustomClass, MboConstants {
	private static final Class CLASS = DCMSyncTriggerAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
		+ "5724-W78\n"
		+ "(C) Copyright Acme Software 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+  " disclosure restricted by GSA ADP Schedule Contract with Acme Software.";

	/**
	 * Trigger DCM sync request workflow.
	 * @param mbo Mbo
	 * @param params Extra parameters
	 * @throws MXException When MXException occurs
	 * @throws RemoteException When RemoteException occurs
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
		RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		if (mbo != null && (mbo instanceof LandscapeWorkorderMboRemote)) {
			final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

			final MXServerRemote mxserver = MXServer.getMXServer();
			final RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver
				.lookup("PMZHBCREQSVC");

			final String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			// The site ID is read through the PMZHBWLSWOEX attribute constant, while WONUM is read
			// through PMZHBWLSWO.
			final String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());

			Long workflowInstId = null;
			// The WFID is taken only when params holds at least two entries and the second is a
			// WFInstance. createRequest below unboxes workflowInstId with longValue(), so callers
			// must supply that instance.
			if (params != null && params.length > 1 && (params[1] instanceof WFInstance)) {
				final WFInstance wf = (WFInstance) params[1];
				workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
			}
			// The final argument is passed as null; the returned ID identifies the request that
			// DCMSyncAction later closes by PMZHBCRQCOLID.
			final long requestId = requestService.createRequest(workorder, siteId, workflowInstId
				.longValue(), Constants.ReqCorType.DCMSYNC, null);

			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "requestId = " + requestId);
			return;
		}

		// Reached only when mbo is null or not a landscape work order. The class object and the
		// rejected mbo itself become message parameters.
		throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS", new Object[]{
			CLASS, METHOD_NAME, mbo});
	}
}
