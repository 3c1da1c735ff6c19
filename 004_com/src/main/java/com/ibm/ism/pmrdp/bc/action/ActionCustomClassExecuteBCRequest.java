/*
 * Starts a BlueCloud request for a landscape work order and records it so the request can be
 * matched back to the running workflow. For a LandscapeWorkorderMboRemote, it reads the project id
 * and state through the base class's getDataFromInputContainer, sets RC to "0" in the input
 * container, calls executeRequest, and then hands the returned correlation id, the work order
 * number, the site and the workflow instance id to the PMZHBCREQSVC service under type "BC". Any
 * other mbo, null included, gets only entry and exit logging. An MXException from any step is
 * logged and reported on the work order but not rethrown, so the action completes either way.
 */
package com.ibm.ism.pmrdp.bc.action;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Action Custom Class that executes selected BlueCloud request
 *
 */
public class ActionCustomClassExecuteBCRequest extends ActionCustomClassBlueCloudBase implements ActionCustomClass, MboConstants
{
	static final String	IBM_COPYRIGHT		= "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	static final Class				CLASS				= ActionCustomClassExecuteBCRequest.class;

	/**
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException
	{
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME,"");
		LandscapeWorkorderMboRemote lwo = null;	
		String correlationId = null;
		MXServerRemote mxserver = MXServer.getMXServer();

		if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote)
		{
			lwo = (LandscapeWorkorderMboRemote) mbo;
			final InputContainer inputContainer = lwo.getInputContainer();

			try 
			{
				HashMap<String,String> executeRequestParams = this.getDataFromInputContainer(lwo, mxserver);
			    // RC is set to "0" before the call, and IsBlueCloudSuccessful treats "0" as
			    // success.
			    inputContainer.setValue("RC", "0");
		        BlueCloudAPI bcAPI = (new BlueCloudAPIFactory()).getBlueCloudAPI();
			    // The returned correlation id is what the correlation service stores below to link
			    // this BlueCloud request to the work order.
			    correlationId = bcAPI.executeRequest(lwo, executeRequestParams.get("ProjectId"), executeRequestParams.get("State"));

				// now register the request with the request correlation service
		        RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");	
		        String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		        String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
		        // Precondition: params holds at least two entries and params[1] is the WFInstance
		        // running this action, since it is cast without a check.
		        WFInstance wf = (WFInstance) params[1];
		        long workflowInstId = wf.getLong("WFID");
		        Long requestId = requestService.createRequest(workorder, siteId, workflowInstId, "BC",correlationId);
		        LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "RequestId= "+requestId+" CorrelationID= "+correlationId);
			} 
			catch (MXException e) 
			{
				// handleBlueCloudExecption returns an error key, and only "could_not_connect" adds
				// the CTJZH8329W entry to the work order log; any other key produces just the
				// error log line.
				String errorKey = handleBlueCloudExecption(lwo, e);
				LogHelper.errorNote("maximo.application.pmzhb", CLASS, METHOD_NAME, "BlueCloud invocation problem");
			    
				if(errorKey != null && errorKey.equals("could_not_connect"))
				{
				 	LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH8329W", null, "LSWO");
				 	LogHelper.errorNote("maximo.application.pmzhb", CLASS, "applyCustomAction()", "ctjzh", "CTJZH8329W", null);
				}
			}	    
		}
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME,"");
	}
}
