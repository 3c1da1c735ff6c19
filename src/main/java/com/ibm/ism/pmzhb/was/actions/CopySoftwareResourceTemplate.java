/*
 * Copies a software resource template by running a TPM workflow for a landscape work order.
 * adaptParams rewrites the incoming workflow parameters, looking up the DCM ids of the named
 * template and software module through TPM data-model queries. After the base action has run, the
 * action records the copy task as added in the work order's input container. The other overrides
 * give the fixed workflow name and a request id formed from the work order value.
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
 * ActionCustomClass. Runs the TPM workflow that copies a software resource template
 * and records the task in the input container of the work order.
 */
public class CopySoftwareResourceTemplate
extends TpmBaseInternalAction
		implements ActionCustomClass, MboConstants
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM"
		+ "\n5724-W78"
		+ "\n(C) Copyright IBM Corp. 2010"
		+ "\nAll Rights Reserved"
		+ "\nUS Government Users Restricted Rights - Use, duplication or"
		+ "\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = CopySoftwareResourceTemplate.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		super.applyCustomAction(mbo, params);
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		// Set only after the base action returns; if the base action throws, the task is not
		// recorded.
		lwo.getInputContainer().setValue("ADD_TASK",TNFinishedTasksHelper.Task.CopySoftwareResourceTemplate.toString() );
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

	protected String getWorkflowName(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException
	{
		final String METHOD_NAME = "getWorkflowName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		String workflowName = "IBM_TSAM.copySoftwareResourceTemplate";
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return workflowName;
	}

	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder)
	{
		// Appends "01" to the work order value; for example, 5678 becomes 567801.
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}

	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> tpmParams)
			throws MXException, RemoteException
	{
		return adaptParams(tpmParams);
	}

	protected Map<String, String> adaptParams(Map<String, String> tpmParams)
			throws MXException {
		final String METHOD_NAME = "adaptParams";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		// the TPM workflow needs the DCM ids of the named template and software module
		
		HashMap<String, String> map = new HashMap<String, String>();
		// One TPM invocation is shared by both lookups in the loop.
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		for (String key : tpmParams.keySet() ) {
			String value = tpmParams.get(key);
			// Keys match case-insensitively, but the added entries use fixed spellings. For
			// example, {SoftwareResourceTemplateName=T1, SoftwareModuleName=M1, X=y} becomes
			// {SoftwareResourceTemplateName=T1, srcSRTId=<id of T1>, srcSoftwareStackId=<id of
			// M1>, X=y}.
			if (key.equalsIgnoreCase("SoftwareResourceTemplateName"))
			{
				map.put("SoftwareResourceTemplateName", value);
				String srtId = findSoftwareResourceTemplateByName(invocation, value);
				map.put("srcSRTId", srtId);
			}	
			// Not an else-if: a template-name key also falls through to the else branch below and
			// is copied under its original key, while a module-name key is replaced by its id
			// only.
			if (key.equalsIgnoreCase("SoftwareModuleName")) {
				// we find the software module that is named...
				String softwareModuleId = findSoftwareModuleByName(invocation, value);
				map.put("srcSoftwareStackId", softwareModuleId);
			} else {
				// the key is passed on unchanged
				map.put(key, value);
			}			
		}
		
		
		// Dumps every resulting key and value, one debug line each, only when debug logging is on.
		if (LogHelper.isDebugEnabled()) {
			Set set = map.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry)i.next();
				LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, me.getKey() + " : " + me.getValue());
			}
		}
		
		
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return map;
	}

	private String findSoftwareModuleByName(TpmInvocation invocation, String name) throws MXException {
		final String METHOD_NAME = "findSoftwareModuleByName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "findSoftwareModuleByName", "");
		Map<String, String> params = new HashMap<String,String>(1);
		params.put("name", name);
          
		// The name is bound through the $name parameter rather than built into the query string.
		String queryString = "/softwareModule[@name=$name]/@id"; 
		String moduleId[] = invocation.invokeDcmSelect(queryString, params);
		LogHelper.debugNote("maximo.application.pmzhb", CLASS, "findSoftwareModuleByName", "SoftwareModule Id is : " + Arrays.deepToString(moduleId));
		// The result is passed to assertOneResult, with the name and query for context, before
		// element 0 is returned.
		invocation.assertOneResult(moduleId, name, queryString);
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, "findSoftwareModuleByName", "");
		
		return moduleId[0];
	}

	private String findSoftwareResourceTemplateByName(TpmInvocation invocation, String name) throws MXException {
		final String METHOD_NAME = "findSoftwareResourceTemplateByName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByName", "");
		Map<String, String> params = new HashMap<String,String>(1);
		params.put("name", name);
          
		// Uses the same lookup pattern as for software modules, but against template nodes: bound
		// name, result passed to assertOneResult, first id returned.
		String queryString = "/softwareresourcetemplate[@name=$name]/@id"; 
		String[] srtId = invocation.invokeDcmSelect(queryString, params);
		LogHelper.debugNote("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByName", "SoftwareModule Id is : " + Arrays.deepToString(srtId));
		invocation.assertOneResult(srtId, name, queryString);
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByName", "");
		
		return srtId[0];
	}
	
}
