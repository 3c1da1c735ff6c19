/*
 * Undoes network interface configuration items created for a landscape work order, guarded by task
 * flags that record what was created. applyCustomAction runs the base removal only when the
 * NetworkInterfaceCICreated flag is set, and then clears that flag.
 * removeAllNetworkInterfaceCIsForOS goes from the operating system node up to its parent and down
 * two child levels, decommissioning interface nodes. The operating system removal action calls it
 * before its own base removal.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeMboSetRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class RemoveAuthCINetworkInterfaceAction extends RemoveAuthCIActionBase
		implements ActionCustomClass, MboConstants {

	private static final Class CLASS = RemoveAuthCINetworkInterfaceAction.class;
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
		// Once a pass succeeds the flag is removed, so a second call skips the base action and
		// only writes the success state.
		if (TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.NetworkInterfaceCICreated))
		{
			super.applyCustomAction(mbo, params);
			// The flag is cleared only after the base action returns. This method has no catch, so
			// any exception from the check, the base action or the removal reaches the caller
			// before WorkflowState is written.
			TNFinishedTasksHelper.removeTNFinishedTask(lwo, TNFinishedTasksHelper.Task.NetworkInterfaceCICreated);
		}
		lwo.getInputContainer().setValue("WorkflowState", OSConstants.WorkflowState.success.toString());
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
	}
	
	public void removeAllNetworkInterfaceCIsForOS(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "removeAllNetworkInterfaceCIsForOS";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");		
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;		
		// This uses its own flag, AdminNetworkInterfaceCICreated, which is independent of the one
		// checked in applyCustomAction.
		if (TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.AdminNetworkInterfaceCICreated))
		{
			MboRemote tnOS = getTopologyNode(lwo);
			// Only the first entry of the OS node's PARENT set is used. If that set is empty,
			// nothing is decommissioned, yet the flag is still cleared below.
			MboSetRemote tnVSSet = tnOS.getMboSet(WASMBO.R_PMZHBWTN.PARENT.toString());
			if (tnVSSet.count() > 0)
			{
				MboRemote tnVS = tnVSSet.getMbo(0);
				TopologyNodeMboSetRemote tnNICSet = (TopologyNodeMboSetRemote)tnVS.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
				// Each count is read once before its loop. Example: if tnVS has two children, and
				// those have three and one children of their own, four nodes are examined.
				int nicCount = tnNICSet.count();
				
				for (int nicIndex = 0; nicIndex < nicCount; nicIndex++)
				{
					TopologyNodeMboRemote tnNIC = (TopologyNodeMboRemote)tnNICSet.getMbo(nicIndex);
					TopologyNodeMboSetRemote tnNISet = (TopologyNodeMboSetRemote)tnNIC.getMboSet(WASMBO.R_PMZHBWTN.CHILDREN.toString());
					int niCount = tnNISet.count();
					
					for (int niIndex = 0; niIndex < niCount; niIndex++)
					{
						TopologyNodeMboRemote tnNI = (TopologyNodeMboRemote)tnNISet.getMbo(niIndex);
						String classification = tnNI.getClassificationID();
						// Only grandchildren classified PMZHBCLOZNI or PMZHBCLOZNISUB, compared
						// without case, are decommissioned and have their ARs removed. All other
						// nodes are left as they are.
						if (classification.equalsIgnoreCase(OSZCLASSIFICATION.PMZHBCLOZNI.PMZHBCLOZNI.toString()) ||
							classification.equalsIgnoreCase(OSZCLASSIFICATION.PMZHBCLOZNISUB.PMZHBCLOZNISUB.toString()))
						{
							decommisionCIForTN(tnNI, lwo);
							removeARsForTopologyNode(tnNI);
						}
					}
				}
			}
			TNFinishedTasksHelper.removeTNFinishedTask(lwo, TNFinishedTasksHelper.Task.AdminNetworkInterfaceCICreated);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");		
	}
}
