/*
 * Runs the action named PMRDPISTSLMWO against the service request the escalation hands in, then
 * looks at the status that action left behind. A queued request is moved to in progress, and a
 * failed one gets a warning in its work log. Every Throwable is caught, so the escalation never
 * sees an exception from here. On an error, the code logs it, writes two work log messages and
 * tries to close the request. If closing fails, it sets STATUS to the failed value directly.
 */
package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.common.action.ActionCustomClass;
import psdi.common.action.ActionRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Escalation action that runs the action PMRDPISTSLMWO on a service request. A queued service request is then moved
 * to in progress; a failed one gets a message in its work log. On any error the error is logged and the service
 * request is closed, or set to failed if it cannot be closed.
 */

public class StartWorkorderByEscalationAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS = StartWorkorderByEscalationAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	private final String START_RDP_WORK_ORDER_BY_ESCALATION_ACTION = "PMRDPISTSLMWO";

	public StartWorkorderByEscalationAction() {
		super();
	}

	/**
	 * params is passed through unchanged to the looked-up action's executeAction.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		SRRemote serviceRequest = (SRRemote) mbo;
		String srId = serviceRequest.getString("TICKETID");

		try {
			// Look up the action that starts the work order
			MboSetRemote actionSet = serviceRequest.getMboSet("__ACTION__", "ACTION");
			// Binding the name through SqlFormat with the ACTION attribute formats the literal for
			// that column instead of concatenating it.
			SqlFormat sqlFormat = new SqlFormat("ACTION=:1");
			sqlFormat.setObject(1, "ACTION", "ACTION", START_RDP_WORK_ORDER_BY_ESCALATION_ACTION);
			String where = sqlFormat.format();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);
			actionSet.setWhere(where);
			// reset requeries the set so the where clause just set takes effect before count is
			// called.
			actionSet.reset();

			// When no action matches, a message is logged but execution goes on, so the status
			// checks below still run against the unchanged request.
			if (actionSet.count() < 1) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Action not found");
				WorkorderHelper.addMessagesToServiceRequestWorkLog("CTJZH8286E", new Object[] { "ActionSetRemote",
						where }, serviceRequest, true);
			} else {
				// If several actions share the name, only the first row is executed.
				ActionRemote action = (ActionRemote) actionSet.getMbo(0);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "action = " + action.getString("ACTION"));
				action.executeAction(serviceRequest, params);
			}

			// Status is read after executeAction, so it reflects whatever that action changed.
			String serviceRequestStatus = serviceRequest.getString("STATUS");
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "status of service request=" + serviceRequestStatus);

			// Statuses are compared through their external values, resolved from value ids, so
			// renamed synonym values still match.
			String serviceRequestQueuedStatus = WorkorderHelper.getValueFromValueID("SRSTATUS",
					"SRSTATUS|QUEUED", serviceRequest);

			String serviceRequestFailedStatus = WorkorderHelper.getValueFromValueID("SRSTATUS",
					"SRSTATUS|FAILED", serviceRequest);

			// A null status or an unresolved synonym makes compareTo throw, which lands in the
			// catch below.
			if (serviceRequestStatus.compareTo(serviceRequestQueuedStatus) == 0) {
				String serviceRequestInprogressStatus = WorkorderHelper.getValueFromValueID("SRSTATUS",
						"SRSTATUS|INPROG", serviceRequest);

				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request="
						+ serviceRequest.getString("TICKETID") + " to SRSTATUS="
						+ serviceRequestInprogressStatus);

				// NOACCESSCHECK lets the escalation change the status without a user's access
				// rights, stamped with the server's current date.
				serviceRequest
						.changeStatus(serviceRequestInprogressStatus, MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);
			} else if (serviceRequestStatus.compareTo(serviceRequestFailedStatus) == 0) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD,
						"Going to add message to service request worklog ...");

				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH8323W", new Object[] { srId }, serviceRequest);

			}

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "new status of service request="
					+ serviceRequest.getString("STATUS"));

		} catch (Throwable t) {
			// Reporting is wrapped separately so a logging or work log failure cannot prevent the
			// close attempt below.
			try {
				t.printStackTrace(System.err);
				LogHelper.logException(LOGGER, CLASS, "Failed to start workorder in " + CLASS.getName() + "." + METHOD
						+ ".", t);

				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH7712E_UNEXPECTED_EXCEPTION",
						new Object[] { CLASS, METHOD, t.toString() }, serviceRequest);

				WorkorderHelper.addMessagesToServiceRequestWorkLogDontClose("CTJZH8323W", new Object[] { srId },
						serviceRequest);

			} catch (Throwable t2) {
				// Ignore failures while reporting the error
			}
			try {

				WorkorderHelper.closeRequest(serviceRequest);
			} catch (Throwable t2) {
				try {

					t2.printStackTrace(System.err);
					LogHelper.logException(LOGGER, CLASS, "Failed to close service request in " + CLASS.getName() + "."
							+ METHOD + ".", t2);

					LogHelper.debugNote(LOGGER, CLASS, METHOD, "Going to change the status of service request="
							+ serviceRequest.getString("TICKETID") + " to SRSTATUS=FAILED");

				} catch (Throwable t3) {
					// eat it
				}
				// This is the last fallback; its own failure is only printed, and the method still
				// returns normally.
				try {
					serviceRequest.setValue("STATUS", WorkorderHelper.getValueFromValueID(
							"SRSTATUS", "SRSTATUS|FAILED", serviceRequest), 11L);
				} catch (Throwable t3) {
					t3.printStackTrace(System.err);
				}
			}
		}

		// Reached on success and after any handled error, because the catch block never rethrows.
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

	}

}
