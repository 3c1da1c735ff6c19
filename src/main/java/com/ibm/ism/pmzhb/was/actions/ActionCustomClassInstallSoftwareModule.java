/*
 * Custom action that installs a software module through a backend workflow named
 * SoftwareModule.Install, building on TpmBaseInternalAction. applyCustomAction runs the base
 * action first, then marks the work order's software installation ID as <NOT SET> and sets
 * ADD_TASK to the install task. The overrides supply the workflow name, a backendless deployment
 * request ID made from the work order number, and a rename of command line parameters to the names
 * the workflow expects. adaptParams resolves the host name to a server ID with a DCM query.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A POJO class containing the logic to be executed as a custom action.
 */
public class ActionCustomClassInstallSoftwareModule extends TpmBaseInternalAction implements ActionCustomClass, MboConstants

{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ActionCustomClassInstallSoftwareModule.class;

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		String METHOD_NAME = "applyCustomAction";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		
		super.applyCustomAction(mbo, params);
	
		// The cast assumes the action runs on a landscape work order; any other record throws a
		// ClassCastException.
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		
		// These two values are written after the base action has run.
		lwo.getInputContainer().setValue("SoftwareInstallationID", "<NOT SET>");
		lwo.getInputContainer().setValue("ADD_TASK", TNFinishedTasksHelper.Task.InstallSoftwareModule.toString());

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); 
			
	}

	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder){
		String deploymentRequestId;

			// backendless activation
			deploymentRequestId = workorder + "01";
		return deploymentRequestId;
		
	}

	@Override
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map) throws MXException, RemoteException {
		Map<String, String> tpmParams =  adaptParams(map);
		return tpmParams;
	}
	
	/**
	 * tpm workflow has different names as the command line
	 * this method adapts the names
	 * @param tpmParams
	 * @return the parameters with the names expected by the tpm workflow
	 */
	protected Map<String,String> adaptParams(Map<String,String> tpmParams) throws MXException {
		String METHOD_NAME = "adaptParams";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		HashMap<String, String> map = new HashMap<String, String>();
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		
		for (String key : tpmParams.keySet()) {
			String value = tpmParams.get(key);
			// A host name is replaced by its server ID under DeviceID, and the host name is also
			// kept under its own key.
			if (key.equalsIgnoreCase("HostName")) {
				String deviceId = findServerIdByName(invocation, value);
				map.put("DeviceID", deviceId);
			} 
			if (key.equalsIgnoreCase("srcSoftwareStackId"))
				map.put("SoftwareModuleID", value);
			// Only the template key is dropped under its old name; every other key,
			// srcSoftwareStackId included, is also copied unchanged.
			if (key.equalsIgnoreCase("tgtSRTDCMObjectId"))
				map.put("SoftwareResourceTemplateID", value);
			else
				map.put(key, value);
		}

		// The entries are logged only when debug logging is on.
		if (LogHelper.isDebugEnabled()) {
			Set set = map.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, me.getKey() + " : " + me.getValue());
			}
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return map;
	}

	/**
	 * finds the id of a server by name using a DCM query
	 * @param invocation
	 * @param name
	 * @return the id of the server
	 */
	private String findServerIdByName(TpmInvocation invocation, String name) throws MXException {
		String METHOD_NAME = "findServerIdByName";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("name", name);
		String queryString = "/server[@name=$name]/@id";
		String[] serverId = invocation.invokeDcmSelect(queryString, params);
				
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "SoftwareModule Id is : " + Arrays.deepToString(serverId));
		// The result count is checked before the first element is read, so the server name must
		// match a single server.
		invocation.assertOneResult(serverId, name, queryString);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return serverId[0];
	}

	@Override
	protected String getWorkflowName(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException {
		String METHOD_NAME = "getWorkflowName";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, ""); 
		String workflowName = "SoftwareModule.Install";
	
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, ""); 
		return workflowName;
	}
	
	
}
