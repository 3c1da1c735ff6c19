/*
 * Removes the authorized operating system configuration item for a landscape work order, but only
 * while the OperatingSystemCICreated flag shows it was created. The network interface items below
 * it are removed first through RemoveAuthCINetworkInterfaceAction, then the base removal runs,
 * then the flag is cleared, so a later call skips all three steps.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class RemoveAuthCIOperatingSystemAction 
	extends RemoveAuthCIActionBase implements ActionCustomClass, MboConstants{

	private static final Class CLASS = RemoveAuthCIOperatingSystemAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = 
		 "Licensed Materials - Property of Example Vendor\n"
	    +"5724-W78\n"
	    +"(C) Copyright Example Vendor 2010\n"
	    +"All Rights Reserved\n"
	    +"US Government Users Restricted Rights - Use, duplication or\n"
		+" disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; 
	

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");		
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		
		try
		{
			if (TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.OperatingSystemCICreated))
			{
				// This runs before the base action, so interface items are decommissioned ahead of
				// the OS item. It checks and clears its own admin flag independently of this one.
				new RemoveAuthCINetworkInterfaceAction().removeAllNetworkInterfaceCIsForOS(mbo, params);			
				super.applyCustomAction(mbo, params);
				TNFinishedTasksHelper.removeTNFinishedTask(lwo, TNFinishedTasksHelper.Task.OperatingSystemCICreated);
			}
			// Success is written only if every step returned normally. Any Throwable, Errors
			// included, is instead passed to the inherited handleException together with this
			// class and method name.
			lwo.getInputContainer().setValue("WorkflowState", OSConstants.WorkflowState.success.toString());
		} catch (Throwable e) {
			handleException(lwo, CLASS, METHOD_NAME, e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
	}
}
