/*
 * Installs a software module through the TPM action base class. The base action runs first. The
 * workorder's containers are then updated: the output gets a fixed SoftwareInstallationID value,
 * and the input gets the InstallSoftwareModule task name under ADD_TASK. Before a TPM call,
 * getSpecificBackendImpl passes the parameters to adaptParams, which renames and adds keys and
 * resolves a host name to a server id through a DCM select. Without a backend, the request id is
 * the workorder number followed by "01".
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

public class InstallSoftwareModule extends TpmBaseInternalAction
		implements ActionCustomClass, MboConstants {

	
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems\n"
		      + "5724-W78\n"
		      + "(C) Copyright Example Systems 2010\n"
		      + "All Rights Reserved\n"
		      + "US Government Users Restricted Rights - Use, duplication or\n "
		      + "disclosure restricted by GSA ADP Schedule Contract with Example Systems.";
	
	private static final Class CLASS = InstallSoftwareModule.class;

	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		super.applyCustomAction(mbo, params);
		
		// The cast needs a LandscapeWorkorderMboRemote, so any other mbo fails here; the container
		// values below are written only after the base action has returned.
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		
		lwo.getOutputContainer().setValue("SoftwareInstallationID", "<NOT SET>");
		
		lwo.getInputContainer().setValue("ADD_TASK", TNFinishedTasksHelper.Task.InstallSoftwareModule.toString());
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction#getSpecificBackendlessImpl(com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote)
	 */
	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder) {
		// For workorder "1234" this yields "123401".
		String deploymentRequestId = workorder +"01";
		return deploymentRequestId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction#getSpecificBackendImpl(com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote, java.util.Map)
	 */
	@Override
	protected Map<String, String> getSpecificBackendImpl(
			LandscapeWorkorderMboRemote lwo,
			Map<String, String> map) throws MXException, RemoteException {
		return adaptParams(map);
	}
	
	protected  Map<String,String> adaptParams(Map<String, String> tpmParams)
	throws MXException {		
		
			final String METHOD_NAME = "adaptParams";
			LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME,"");

			// A new map is filled, so the caller's map keeps its keys and values.
			HashMap<String, String> map = new HashMap<String, String>();
			String value = null;
		
			TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
			for(String key : tpmParams.keySet())
			{
				value = tpmParams.get(key);
				
				// The match ignores case, so "hostname" also triggers the lookup. The original key
				// is still copied below, so both it and DeviceID end up in the map.
				if(key.equalsIgnoreCase("HostName"))
				{
					// Resolve the host name to the server id
					String deviceId = findServerIdByName(invocation,value);
					map.put("DeviceID", deviceId);
				}
				
				// The stack id is copied, not moved: both srcSoftwareStackId and SoftwareModuleID
				// hold the same value.
				if(key.equalsIgnoreCase("srcSoftwareStackId"))
				{
					map.put("SoftwareModuleID", value);
				}
				
				// This key is renamed. The continue skips the plain copy, so {tgtSRTDCMObjectId=5}
				// becomes {SoftwareResourceTemplateID=5} only.
				if(key.equalsIgnoreCase("tgtSRTDCMObjectId"))
				{
					map.put("SoftwareResourceTemplateID", value);
					continue;
				}
				
				map.put(key,value);
			}
							
			// The dump of the adapted map is built only when debug logging is on.
			if(LogHelper.isDebugEnabled())
			{
				Set set = map.entrySet();
				Iterator iterator = set.iterator();
				while(iterator.hasNext())
				{
					Map.Entry entry = (Map.Entry)iterator.next();
					LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, entry.getKey() + " : " + entry.getValue());
				}		
			} 		
			LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
			
			 return map;
	}
	
	private String findServerIdByName(TpmInvocation invocation, String name) throws MXException {
		final String METHOD_NAME = "findServerIdByName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		Map<String,String> params = new HashMap<String, String>(1);
		params.put("name", name);
		
		// The $name variable is bound from the params map filled above.
		String queryString = "/server[@name=$name]/@id";
		String[] serverId = invocation.invokeDcmSelect(queryString, params);
		
		LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "SoftwareModule Id is : " + Arrays.deepToString(serverId));

		// The result array goes through assertOneResult before its first element is returned.
		invocation.assertOneResult(serverId, name, queryString);
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");		
		
		return serverId[0];
	}

}
