/*
 * Runs the software-uninstall workflow for a landscape work order, then tells the work order how
 * to treat the earlier install step. Before delegating to TpmBaseInternalAction, it reads whether
 * the install task was recorded as finished. It then writes either a REMOVE_TASK entry or a
 * compensation-mode flag into the work order's input container. The overriding methods supply the
 * workflow name, a request id built from the work order value, and the backend parameters
 * unchanged.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ActionCustomClassUninstallSoftwareInstallation 
	extends TpmBaseInternalAction
	implements ActionCustomClass, 
						   MboConstants
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
		+ "\n5724-W78"
		+ "\n(C) Copyright IBM Corp. 2010"
		+ "\nAll Rights Reserved"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = ActionCustomClassUninstallSoftwareInstallation.class;

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME ="applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

		// Read before the parent action runs, so the choice below depends on the task state as it
		// stood when this action began.
		boolean isInstallComplete = TNFinishedTasksHelper.checkTNFinishedTask(
				lwo, TNFinishedTasksHelper.Task.InstallSoftwareModule);
		//call functionality of the parent
		super.applyCustomAction(mbo, params);
		//a finished install task gets removed, otherwise the uninstall runs in compensation mode
		if (isInstallComplete) {
			lwo.getInputContainer().setValue("REMOVE_TASK", TNFinishedTasksHelper.Task.InstallSoftwareModule.toString());
		} else {
			lwo.getInputContainer().setValue("compensationMode", "Y");
		}

		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

	}
	
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder)
	{
		// Appends "01" to the work order value; for example, work order 1234 gives request id
		// 123401.
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}

	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map)
			throws MXException, RemoteException
	{
		// No extra backend parameters are added: the incoming map object itself is returned.
		return map;
	}

	protected String getWorkflowName(LandscapeWorkorderMboRemote lwo)
			throws MXException, RemoteException
	{
		final String METHOD_NAME = "getWorkflowName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		String workflowName = "SoftwareInstallation.Uninstall";
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return workflowName;
	}

}
