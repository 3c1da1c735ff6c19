/*
 * Reads a software stack ID from a landscape workorder's input container, finds a Maximo user, and
 * then removes that stack through TSAMHelper on a Maximo SQL connection. The removal is skipped
 * when the server property pmzhb.backendless.mode is "Y". applyCustomAction drives the flow. It
 * calls getMaximoUserInfo first, then isBackendlessExecutionMode, and only then opens the
 * connection. The result is written back to the same input container as WorkflowState.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.action.wca.helper.TSAMHelper;
import com.ibm.ism.pmrdp.app.wca.RdpWcaUtils;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;
import com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Cleans up the instance image software stack
 *
 */

public class DeleteInstanceImageStack implements ActionCustomClass,
		MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = DeleteInstanceImageStack.class;
	protected static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Ignores a null mbo or one that is not a landscape workorder, without setting WorkflowState.
	 * Otherwise WorkflowState is written once the input container is obtained, and it is success
	 * only when a user was found and no listed exception escaped.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = null;
		UserInfo userInfo = null;
		InputContainer inputContainer = null;
		String softwareStackID;
		// The state starts as failed, so the finally block writes failed on every path that does
		// not reach the success assignment.
		OSConstants.WorkflowState state = OSConstants.WorkflowState.failed;

		if ((mbo == null) || (!(mbo instanceof LandscapeWorkorderMboRemote)))
			return;
		try {

			lwo = (LandscapeWorkorderMboRemote) mbo;

			inputContainer = lwo.getInputContainer();

			// The ID arrives as a string and is parsed later, so a null or non-numeric value
			// throws NumberFormatException. That exception is caught as a RuntimeException below
			// and leaves the state failed.
			softwareStackID = inputContainer
					.getValue("PMRDPCLCPR_COMPOSITEIMAGESTACKID");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareStackID: "
					+ softwareStackID);

			// A null result has already been logged and added to the workorder by
			// getMaximoUserInfo, and the state then stays failed.
			userInfo = getMaximoUserInfo(lwo);
			
			if (userInfo != null) {

				// the backend cleanup is skipped in backendless mode
				boolean fBackendless = isBackendlessExecutionMode();

				if (!fBackendless) {
					// Parsing happens only in this branch, so in backendless mode the stack ID is
					// never checked.
					int instanceImageSoftwareStackID = Integer
							.parseInt(softwareStackID);
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
							"TSAMHelper.cleanupSoftwareStack userInfo: "
									+ userInfo.toString());
					LogHelper
							.debugNote(
									LOGGER,
									CLASS,
									METHOD_NAME,
									"TSAMHelper.cleanupSoftwareStack instanceImageSoftwareStackID: "
											+ instanceImageSoftwareStackID);
					MaximoSqlConnection maximoSqlConnection = (MaximoSqlConnection) ConnectionManager
							.getConnection();
					// A cleanup or commit error is logged and rethrown, so the state stays
					// failed. The connection is closed on every path.
					try {

						TSAMHelper.cleanupSoftwareStack(maximoSqlConnection,
								instanceImageSoftwareStackID);
						// The commit is reached only when the cleanup returns normally, so a
						// failed cleanup is not committed.
						maximoSqlConnection.commit();
					} catch (Exception e) {
						LogHelper
								.errorNote(LOGGER, CLASS, METHOD_NAME,
										"Autocomit or TSAMHelper error:"
												+ e.getMessage());
						// Wrapping the exception sends it to the outer RuntimeException handler,
						// which adds the CTJZH8476E entry to the workorder.
						throw new RuntimeException(e);
					} finally {
						ConnectionManager
								.closeConnection(maximoSqlConnection);
					}
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,
							"TSAMHelper.cleanupSoftwareStack - completed");
				}
				// In backendless mode this is reached without any cleanup, so success there means
				// only that a user was found.
				state = OSConstants.WorkflowState.success;				
			}
		} catch (MXException e) {
			e.printStackTrace();
			// lwo is assigned first in the try block by a cast that the instanceof check cannot
			// fail, so it is set in every handler.
			lwo.addLogEntry("ctjzh", "CTJZH8476E",
					new String[] { "MXException" }, "LSWO");
		} catch (RemoteException e) {
			e.printStackTrace();
			lwo.addLogEntry("ctjzh", "CTJZH8476E",
					new String[] { "RemoteException" }, "LSWO");
		} catch (RuntimeException e) {
			e.printStackTrace();
			lwo.addLogEntry("ctjzh", "CTJZH8476E",
					new String[] { " RuntimeException" }, "LSWO");
		} finally {
			// If getInputContainer threw, inputContainer is still null here and no state is
			// written.
			if (inputContainer != null) {
				inputContainer.setValue("WorkflowState", state.toString());
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Returns the user only when both the user info and its user name are non-null. Otherwise it
	 * logs an error, adds a CTJZH8452E entry to the workorder, and returns null.
	 */
	private UserInfo getMaximoUserInfo(LandscapeWorkorderMboRemote _lwo)
			throws MXException, RemoteException {
		final String METHOD_NAME = "getMaximoUserInfo";

		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// get user information from lswo or from current session
		UserInfo xUserInfo = RdpWcaUtils.getUserInfo(_lwo,
				MXSession.getSession(), MXServer.getMXServer());

		if (xUserInfo != null && xUserInfo.getUserName() != null) {
			final String msg = "Username= " + xUserInfo.getUserName();
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, msg);
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, msg);
			return xUserInfo;
		} else {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,
					"User information not available");
			_lwo.addLogEntry("ctjzh", "CTJZH8452E",
					new String[] { " UserName " }, "LSWO");
		}
		return null;
	}
	
		/**
		 * Returns true only for a non-empty property equal to "Y" in any case, so "y" also counts,
		 * while an unset or other value lets the cleanup run.
		 */
		private boolean isBackendlessExecutionMode() throws RemoteException {
			
			final String METHOD_NAME = "getExecutionMode";
			String backendlessMode = MXServer.getMXServer()
					.getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, "getExecutionMode",
					"backendlessMode = " + backendlessMode);
			return (!StringUtil.isEmpty(backendlessMode) && backendlessMode
					.equalsIgnoreCase("Y"));
		}


}
