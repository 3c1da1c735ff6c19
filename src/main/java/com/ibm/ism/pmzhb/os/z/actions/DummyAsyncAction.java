/*
 * Registers a correlation request for a landscape work order without calling any backend, giving
 * the workflow an asynchronous step. The request id is a generated UUID in backendless mode and a
 * fixed literal otherwise. That id is passed to the PMZHBCREQSVC service with the TPM request
 * type, together with the workflow instance id from the second action parameter, the work order
 * number and the site id. WorkflowState in the input container is set to success, or failed when
 * any exception was caught.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public class DummyAsyncAction implements ActionCustomClass
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleCo\n" +
			"5724-W78\n" +
			"(C) Copyright ExampleCo 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
		    " disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";
	
	private static final Class CLASS = DummyAsyncAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public void applyCustomAction(MboRemote mbo, Object[] param) throws MXException, RemoteException
	{
		final String METHOD_NAME = "applyCustomAction(MboRemote,Object[])";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME,"");
		
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
		try
		{
			MXServerRemote mxserver = MXServer.getMXServer();
			String backendlessMode = ((MXServer)mxserver).getProperty( "pmzhb.backendless.mode" );
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
			
			String strDeploymentRequestId;
			// Only Y, compared ignoring case, selects a UUID. An unset or any other value reuses
			// the same literal on every call.
			if (!StringUtil.isEmpty( backendlessMode ) && backendlessMode.equalsIgnoreCase("Y") )
			{
				strDeploymentRequestId =UUID.getUUID();
			}
			else
			{
				strDeploymentRequestId = "10000";
			}
			
			Long workflowInstId = null;
			// WFID is read only when the second parameter is a WFInstance, and it becomes the
			// workflow instance id given to createRequest.
			if(param != null && param.length > 1 && param[1] instanceof WFInstance)
			{  
				WFInstance wf = (WFInstance) param[1];
				workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
			}
			RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
			String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());

			long requestId = requestService.createRequest(workorder,
										 siteId,
										 workflowInstId.longValue(),
										 Constants.ReqCorType.TPM,
										 strDeploymentRequestId);


			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,"RequestId="+requestId+", CorrelationID="+strDeploymentRequestId);
		}
		catch(PmZhbOSZSystemException e)
		{
			// No log entry is added here, unlike the generic handler below.
			state = OSConstants.WorkflowState.failed;
		}
		catch(Throwable e)
		{
			e.printStackTrace(System.err);
			// Any other failure is printed and logged with a generic unexpected-exception entry
			// naming this class and method before the state is set to failed.
			LWOHelper.addLogEntry(lwo,"ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION",
					new Object[] {CLASS, METHOD_NAME, e.toString()}, "LSWO");
			state = OSConstants.WorkflowState.failed;
		}
		
		// Written after both handlers, so every path leaves a WorkflowState value of success or
		// failed.
		lwo.getInputContainer().setValue("WorkflowState", state.toString()); //$NON-NLS-1$
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,"");
	}

}
