/*
 * Sends a "provisioning" request to BlueCloud for the project id stored in a landscape work
 * order's input container under BCProjectId. An empty project id throws CTJZH3111E before anything
 * is sent. The correlation id returned by executeRequest is neither kept nor registered, and a
 * RuntimeException from the call is wrapped in a RemoteException so it reaches the caller as a
 * checked failure. This class does not extend ActionCustomClassBlueCloudBase, so BlueCloud errors
 * are not turned into work order log entries here.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CreateVirtualServer implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	protected static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = CreateVirtualServer.class;

	/**
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote,
	 *      java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");
		LandscapeWorkorderMboRemote lwo = null;	
		String projectId = null;

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote)
		{
			lwo = (LandscapeWorkorderMboRemote) mbo;
			final InputContainer inputContainer = lwo.getInputContainer();

			projectId = inputContainer.getValue("BCProjectId");		    
	    	// An empty value throws, which halts the action before the API is created.
	    	if (StringUtil.isEmpty(projectId)) {
				throw new MXApplicationException("ctjzh","CTJZH3111E", new Object[] { "PROJECTID" });
			}
		}

		try 
		{
	        BlueCloudAPI bcAPI = (new BlueCloudAPIFactory()).getBlueCloudAPI();
		    bcAPI.executeRequest(lwo, projectId, "provisioning");
		    // not care return value as it is not used in this case
		    
		} catch (RuntimeException ex) {
			throw new RemoteException("Provisioning request failed", ex);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,"");

	}
}
