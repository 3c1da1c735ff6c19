/*
 * Custom action that runs the shared TPM base flow for uninstalling a software installation, then
 * marks how the workflow should continue. If the InstallSoftwareModule task was already recorded
 * as finished, the input container gets a REMOVE_TASK entry naming it; otherwise compensationMode
 * is set to Y. The backend hook passes parameters through unchanged.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class UninstallSoftwareInstallation extends TpmBaseInternalAction
		implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = (new StringBuilder())
			.append("Licensed Materials - Property of IBM").append("\n")
			.append("5724-W78").append("\n")
			.append("(C) Copyright IBM Corp. 2010").append("\n")
			.append("All Rights Reserved").append("\n")
			.append("US Government Users Restricted Rights - ")
			.append("Use, duplication or").append("\n").append(" ")
			.append("disclosure restricted by GSA ADP Schedule Contract")
			.append(" with IBM Corp.").toString();

	private static final Class CLASS = UninstallSoftwareInstallation.class;

	@Override
	public void applyCustomAction(final MboRemote mbo, final Object[] params)
			throws MXException, java.rmi.RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		// The finished-task state is read before the base flow runs and acted on only after it, so
		// the branch reflects the state at entry.
		final boolean isInstallComplete = TNFinishedTasksHelper
				.checkTNFinishedTask(lwo,
						TNFinishedTasksHelper.Task.InstallSoftwareModule);

		// Failures inside the base flow become a failed WorkflowState there, so execution normally
		// reaches the branch below either way.
		super.applyCustomAction(mbo, params);

		if (isInstallComplete) {
			lwo.getInputContainer().setValue("REMOVE_TASK",
					TNFinishedTasksHelper.Task.InstallSoftwareModule.toString());
		} else {
			lwo.getInputContainer().setValue("compensationMode",
					"Y");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	@Override
	protected Map<String, String> getSpecificBackendImpl(
			final LandscapeWorkorderMboRemote lwo,
			final Map<String, String> map) throws MXException,
			java.rmi.RemoteException {

		return map;
	}

	@Override
	protected String getSpecificBackendlessImpl(
			final LandscapeWorkorderMboRemote lwo, final String workorder) {
		// backendless mode: derive a request id from the work order number
		final String deploymentRequestId = workorder + "01";

		return deploymentRequestId;
	}
}
