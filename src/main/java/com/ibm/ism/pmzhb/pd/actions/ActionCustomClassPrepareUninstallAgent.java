package com.ibm.ism.pmzhb.pd.actions;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

/**
 * This action class puts the name of the script for uninstalling agents into the input container of a landscape work
 * order and replaces the target host and user credentials with the host and user credentials of the input container.
 */
public class ActionCustomClassPrepareUninstallAgent implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class CLASS = ActionCustomClassPrepareUninstallAgent.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Called by the action framework; params is not read. A null record or one that is not a
	 * LandscapeWorkorderMboRemote is skipped silently, so neither the script name nor the
	 * credentials change.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = null;
		MXServerRemote mxserver = MXServer.getMXServer();

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
			lwo = (LandscapeWorkorderMboRemote) mbo;

			// The script name is written first. Its failure is rethrown, so the credential switch
			// below then does not run.
			ActionCustomClassSetScriptName.setUninstallAgent().setScriptNameIntoInputContainer(lwo, mxserver);

			// This overwrites the target entries in the same input container, so the uninstall
			// runs against the host and user given under HOSTNAME, Username and Password.
			switchTargetHostAndUserCredentials(lwo, mxserver);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Copies HOSTNAME, Username and Password onto TargetHostName, TARGETUSER and TARGETPASSWORD. A
	 * value that is null is copied as null. Remote and MX errors are printed and rethrown, so the
	 * action fails rather than leaving some target keys updated and others unchanged unnoticed.
	 */
	private void switchTargetHostAndUserCredentials(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver)
		throws MXException, RemoteException {
		final String METHOD_NAME = "switchTargetHostAndUserCredentials";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		String oldTargetHostName = null;
		String oldTargetUserName = null;
		String oldTargetPassword = null;

		String newTargetHostName = null;
		String newTargetUserName = null;
		String newTargetPassword = null;

		try {
			InputContainer inputContainer = lwo.getInputContainer();

			// Retrieve old host and user credentials
			oldTargetHostName = inputContainer.getValue("TargetHostName");
			// The key spellings differ in case, and they are passed exactly as written; changing
			// the case may point at a different entry.
			oldTargetUserName = inputContainer.getValue("TARGETUSER");
			oldTargetPassword = inputContainer.getValue("TARGETPASSWORD");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Old TargetHostName=" + oldTargetHostName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Old TargetUserName=" + oldTargetUserName);
			// Only whether a password is present is logged, never its value.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Old TargetPassword=" + (oldTargetPassword == null ? null : "********"));

			// Retrieve new host and user credentials
			newTargetHostName = inputContainer.getValue("HOSTNAME");
			// These source keys are read but never cleared, so after the switch both key sets hold
			// the same values.
			newTargetUserName = inputContainer.getValue("Username");
			newTargetPassword = inputContainer.getValue("Password");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "New TargetHostName=" + newTargetHostName);
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "New TargetUserName=" + newTargetUserName);
			// As above, the password itself stays out of the log.
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "New TargetPassword=" + (newTargetPassword == null ? null : "********"));

			// Set the new host and user credentials as the target host and user credentials
			inputContainer.setValue("TargetHostName", newTargetHostName);
			inputContainer.setValue("TARGETUSER", newTargetUserName);
			inputContainer.setValue("TARGETPASSWORD", newTargetPassword);
		} catch (RemoteException e) {
			e.printStackTrace();
			throw e;
		} catch (MXException e) {
			e.printStackTrace();
			throw e;
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

}
