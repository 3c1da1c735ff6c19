package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.action.wca.helper.TSAMHelper;
import com.ibm.ism.pmrdp.app.wca.RdpWcaUtils;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OSConstants;
import com.ibm.ism.pmzhb.common.StringUtil;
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
 * Class that implements deletion of software stack for instance image 
 */

public class DeleteInstanceImageStack implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Software Ltd.\n5724-W78\n"
		+ "(C) Copyright Sample Software Ltd. 2010\n" + "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with Sample Software Ltd.";
	private static final Class CLASS = DeleteInstanceImageStack.class;
	protected static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * This method extracts userInfo from LandscapeWorkorder and 
	 * calls helper method to delete software stack from maximo tables
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");
		LandscapeWorkorderMboRemote lwo = null;
		UserInfo userInfo = null;
		InputContainer inputContainer = null;
		// The state stays failed unless the success assignment is reached. The finally block
		// writes it whatever the outcome, provided the input container was obtained.
		OSConstants.WorkflowState state = OSConstants.WorkflowState.failed;
		// Any other kind of mbo is ignored, and no workflow state is written for it.
		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			try {
				lwo = (LandscapeWorkorderMboRemote) mbo;
				
				inputContainer = lwo.getInputContainer();
				String softwareStackID =  inputContainer.getValue("PMRDPCLCPR_COMPOSITEIMAGESTACKID");
					
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,"SoftwareStackID: " + softwareStackID);
				// get user info
				if (null != (userInfo = getMaximoUserInfo(lwo))) {
					// In backendless mode the cleanup is skipped, but the state is still set to
					// success.
					boolean fBackendless = isBackendlessExecutionMode();
					if (!fBackendless) {
						// The stack id must parse as an integer. A NumberFormatException is a
						// RuntimeException, so it is logged to the work order by the handler
						// below.
						int instanceImageSoftwareStackID = Integer.parseInt(softwareStackID);;
						
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,"TSAMHelper.cleanupSoftwareStack userInfo: " + userInfo.toString());
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,"TSAMHelper.cleanupSoftwareStack instanceImageSoftwareStackID: " + instanceImageSoftwareStackID);
						MaximoSqlConnection maximoSqlConnection = ((MaximoSqlConnection) ConnectionManager.getConnection());
						// Errors from the cleanup or the commit are logged and rethrown, so the state
						// stays failed. The connection is closed in every case.
						try {
							TSAMHelper.cleanupSoftwareStack(maximoSqlConnection, instanceImageSoftwareStackID);
							maximoSqlConnection.commit();
						} catch (Exception e) {
							LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME,"Autocomit or TSAMHelper error:"+e.getMessage());
							throw new RuntimeException(e);
						} finally{
							com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager.closeConnection(maximoSqlConnection);
						}
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "TSAMHelper.cleanupSoftwareStack - completed");
					} 
					state = OSConstants.WorkflowState.success;
				}
			} catch (MXException e) {
				e.printStackTrace();
				// Each failure type is recorded on the work order under CTJZH8476E, with its kind
				// as the message argument.
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[]{"MXException"}, "LSWO"); 
			} catch (RemoteException e) {
				e.printStackTrace();
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[]{"RemoteException"}, "LSWO"); 
			} catch (RuntimeException e) {
				e.printStackTrace();
				lwo.addLogEntry("ctjzh", "CTJZH8476E", new String[]{" RuntimeException"}, "LSWO");
			}  finally {
				if (inputContainer != null) {
					inputContainer.setValue("WorkflowState", state.toString());
				}
			}
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,"");
		}
	}

	/**
	 * Returns the Maximo user info of the landscape work order, or null
	 * (with a log entry) if it is not available
	 */
	private UserInfo getMaximoUserInfo(LandscapeWorkorderMboRemote _lwo) throws MXException, RemoteException {
		final String METHOD_NAME = "getMaximoUserInfo";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");

		UserInfo xUserInfo = RdpWcaUtils.getUserInfo(_lwo, MXSession.getSession(), MXServer.getMXServer());

		// A user info without a user name is treated the same as a missing one.
		if (xUserInfo == null || xUserInfo.getUserName() == null) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "User information not available");
			_lwo.addLogEntry("ctjzh", "CTJZH8452E", new String[]{" UserName "}, "LSWO");
			return null;
		} else {
			String msg = "Username= " + xUserInfo.getUserName(); 
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, msg);
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, msg);
			return xUserInfo;
		}
	}
	
	/**
	 * method to check flag for backendless mode
	 */
	private boolean isBackendlessExecutionMode() throws RemoteException {
		final String METHOD_NAME = "getExecutionMode";
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
		// Only a value of Y, in any case, enables backendless mode. An unset or empty property
		// means normal execution.
		return !StringUtil.isEmpty(backendlessMode)
			&& backendlessMode.equalsIgnoreCase("Y");
	}
}
