/*
 * Deletes a software resource template through a TPM invocation when a landscape workorder runs
 * this action. applyCustomAction hands all processing to TpmBaseInternalAction, and this class
 * only overrides its backend, backendless and workflow-name methods. The backend method reads the
 * template id "tgtSRTDCMObjectId" from the workorder's input container and, when it is not empty,
 * issues a DCM delete for that id. The backendless method does no work and returns null, and the
 * workflow name is always the empty string.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class DeleteSoftwareResourceTemplateAction extends TpmBaseInternalAction
		implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems\n"
			  + "5724-W78\n"
			  + "(C) Copyright Example Systems 2010\n"
			  + "All Rights Reserved\n"
			  + "US Government Users Restricted Rights - Use, duplication or\n "
			  + "disclosure restricted by GSA ADP Schedule Contract with Example Systems.";
	
	private static final Class CLASS = DeleteSoftwareResourceTemplateAction.class;
	
	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */	
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		// All steps run in the base class, and they reach this class only through the overridden
		// protected methods below.
		super.applyCustomAction(mbo, params);
		
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

	@Override
	protected Map<String, String> getSpecificBackendImpl(
			LandscapeWorkorderMboRemote lwo,
			Map<String, String> map)
	throws MXException, RemoteException {
		
		final String METHOD_NAME = "getSpecificBackendImpl";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		// With no template id, nothing is deleted.
		String templateId = lwo.getInputContainer().getValue("tgtSRTDCMObjectId");
		
		if(!StringUtil.isEmpty(templateId))
		{
			// A fresh invocation is fetched from the factory for each delete and is not kept in a
			// field.
			TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
			deleteSoftwareResourceTemplateId(invocation, templateId);
		}

		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		// Returns the parameter map unchanged, as the base class reads it.
		return map;
	}

	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder) {
		final String METHOD_NAME = "getSpecificBackendlessImpl";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return null;
	}
	
	/**
	 * Public and given its invocation as a parameter, so it can delete a template by id on any
	 * invocation, apart from the workorder flow.
	 */
	public void deleteSoftwareResourceTemplateId(TpmInvocation invocation, String id) {
		final String METHOD_NAME = "deleteSoftwareResourceTemplateId";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		
		// Sized for the single "id" entry that the delete expression binds.
		Map<String,String> params = new HashMap<String, String>(1);
		params.put("id", id);
		
		// The id is passed as the bound parameter $id, not concatenated into the expression.
		String deleteString = "/SoftwareResourceTemplate[@id=$id]";
		// The delete expression matches templates whose @id equals the bound id, so the value must
		// be the plain template id.
		invocation.invokeDcmDelete(deleteString, params);
		
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");		
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction#getWorkflowName(com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote)
	 */
	@Override
	protected String getWorkflowName(LandscapeWorkorderMboRemote lwo)
			throws MXException, RemoteException {
		
		final String METHOD_NAME = "getWorkflowName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		// An empty workflow name is returned for this action.
		String workflowName = "";
		
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return workflowName;
	}

}
