package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This escalation is linked to the field WFINTSTATUS in Work Order. The domain Workorder Status Internal
 * (PMZHBCWFSTATUS) includes transient intermediate statuses. This escalation starts the workflow based on the values
 * of these transient status.
 * 
 * The statuses supported are:
 * 
 * READYSTART : start workflow
 * 
 * READYRESTART : restart workflow
 * 
 * For both, nothing is done if the top work order is suspended. If the top work order has been requested to be
 * suspended, it is set to SUSPENDED. If the top work order has been requested to be cancelled, the workflow is
 * bypassed: a log entry is added to the work order and it is set to CANCELED (READYSTART) or FAILED (READYRESTART).
 * 
 * All other statuses are ignored.
 */

public class StartWorkflowByEscalationAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS = StartWorkflowByEscalationAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public StartWorkflowByEscalationAction() {
		super();
	}

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();

		LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) mbo;

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Work order:"
				+ workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));

		LandscapeWorkorderMboRemote topWorkorder = workorder.getTopLandscapeWorkorder();

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Top Work order:"
				+ topWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));

		long topWorkorderId = topWorkorder.getLong(WASMBO.A_PMZHBWLSWO.WORKORDERID.toString());

		LandscapeWorkorderMboSetRemote workorders = (LandscapeWorkorderMboSetRemote) MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO
				.toString());
		// The top work order is reloaded by unique id from a new set so its WFINTSTATUS reflects
		// the persisted value, not a copy held by the related MBO.
		LandscapeWorkorderMboRemote topWorkorderUncached = (LandscapeWorkorderMboRemote) workorders.getMboForUniqueId(topWorkorderId);

		// Read the status of the top work order from a fresh set
		// rather than from the related MBO.
		String currentStateOfTopWorkorderAsExternalValue = topWorkorderUncached.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS
				.toString());
		workorders.close();
		// WFINTSTATUS holds the external value; it is translated through the PMZHBCWFSTATUS domain
		// so the comparisons below use the internal values such as READYSTART.
		String currentStateOfTopWorkorder = translator.toInternalString("PMZHBCWFSTATUS",
				currentStateOfTopWorkorderAsExternalValue);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current state of top work order " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
				+ "=" + currentStateOfTopWorkorder);

		String currentStateAsExternalValue = workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

		String currentState = translator.toInternalString("PMZHBCWFSTATUS", currentStateAsExternalValue);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current state of work order " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
				+ "=" + currentState);
		String currentStateDate = workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Date of state change" + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + "="
				+ currentStateDate);
		// This escalation is only applied when
		// the state is READYSTART or READYRESTART
		boolean isReadyToStart = "READYSTART".compareTo(currentState) == 0;
		boolean isReadyToRestart = "READYRESTART".compareTo(currentState) == 0;
		// The top work order state is checked against CANCELREQ, SUSPENDREQ and SUSPENDED; any
		// other top state lets the workflow start.
		boolean topWorkorderIsRequestedToBeCanceled = "CANCELREQ".compareTo(currentStateOfTopWorkorder) == 0;
		boolean topWorkorderIsRequestedToBeSuspended = "SUSPENDREQ".compareTo(currentStateOfTopWorkorder) == 0;
		boolean topWorkorderIsSuspended = "SUSPENDED".compareTo(currentStateOfTopWorkorder) == 0;

		// Any state other than READYSTART or READYRESTART leaves the work order untouched, so the
		// escalation may run repeatedly without side effects.
		if (!isReadyToStart && !isReadyToRestart) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
					+ " is expected to equals to=" + "READYSTART" + " or to=" + "READYRESTART");
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Do nothing");
			return;
		}

		// This check comes before the request checks, so a suspended top work order blocks both
		// start and restart with no state change.
		if (topWorkorderIsSuspended) {
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "Top Workorder is suspended. Do Nothing");
			return;
		}

		if (topWorkorderIsRequestedToBeSuspended) {

			// The suspend request is applied to the top work order, not this one; the current work
			// order keeps its READY state and is picked up again once the top is no longer
			// suspended.
			ErrorHandlingWorkflowHelper.setWorkorderProcessingState(topWorkorder, "SUSPENDED", false, null, null);

		} else if (topWorkorderIsRequestedToBeCanceled) {
			// On a cancel request the workflow is bypassed; the log entry names the sub-process so
			// the reason is visible on the work order.
			String subProcessName = ErrorHandlingWorkflowHelper.getSubProcessName(workorder);
			workorder.addLogEntry("ctjzh", "CTJZH3406E", new Object[] { subProcessName },
					"LSWO");

			// A first start becomes CANCELED, while a restart becomes FAILED, because a restart
			// follows an earlier run of the workflow.
			ErrorHandlingWorkflowHelper.setWorkorderProcessingState(workorder, isReadyToStart ? "CANCELED"
					: "FAILED", false, "COMP", "Operation Workflow Failed");
		} else {
			// Start the workflow of the work order.
			ErrorHandlingWorkflowHelper.initiateWorkflow(workorder);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

}
