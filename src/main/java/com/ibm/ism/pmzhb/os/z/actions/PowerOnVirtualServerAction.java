/*
 * Powers on the virtual server named by the work order's ServerID parameter through the TPM
 * backend, registers the returned deployment request ID as a correlation ID with the request
 * correlation service, and writes success or failed to the work order's WorkflowState input. In
 * backendless mode no backend call is made and a generated UUID is registered instead. Unlike the
 * power-off action, every error marks the workflow failed. Backend errors are logged under TPM,
 * and any other throwable is logged as an unexpected exception.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.common.OSConstants;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

public class PowerOnVirtualServerAction implements ActionCustomClass,
		MboConstants{

	public static final String IBM_COPYRIGHT 
	= "Licensed Materials - Property of Example Corp\n"
    	+ "5724-W78\n"
    	+ "(C) Copyright Example Corp. 2010\n"
    	+ "All Rights Reserved\n"
    	+ "US Government Users Restricted Rights - Use, duplication or\n"
    	+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Class and logger name passed to every LogHelper call in this action.
	 */
	private static final Class CLASS =  PowerOnVirtualServerAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	
	/**
	 * Workflow entry point. The cast to LandscapeWorkorderMboRemote is outside the try, so a wrong
	 * mbo type propagates instead of setting the state.
	 */
	public void applyCustomAction(MboRemote mbo, Object parms[]) 
	throws MXException, RemoteException {
		final String METHOD_NAME =  "applyCustomAction(MboRemote,Object[])";
     	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        

     	LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

 		// Replaced by failed in either catch block.
 		OSConstants.WorkflowState state= OSConstants.WorkflowState.success;

		try {
			MXServerRemote mxserver = MXServer.getMXServer();
			// The backend is used unless this property equals Y, ignoring case; a missing or empty
			// value also means the backend is used.
			String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = "+backendlessMode);

			// No special handling of an empty or "0" ID here; the value is passed to the backend
			// as DeviceID exactly as loaded.
			String serverId=  LWOHelper.loadAndCheckParameter(lwo, "ServerID");
            
         	String strDeploymentRequestId = null;
			
             // Invoke power on via TPM
	 		 if(LogHelper.isDebugEnabled(LOGGER))
	 			 LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Attempting to power on computer system with DCM ID " + serverId);
	 		
	 		//check for local mode
			if(StringUtil.isEmpty(backendlessMode) || !backendlessMode.equalsIgnoreCase("Y"))
			{ 
				Map<String, Object> ldoParams = new HashMap<String, Object>(1);
	             		ldoParams.put("DeviceID", serverId);             	           
	             		
		           	try{
		           		TpmInvocation tpmInvoc = TpmInvocationFactory.getTpmInvocation();
		           		// The returned deployment request ID becomes the correlation ID registered
		           		// below.
		           		strDeploymentRequestId =  tpmInvoc.invokeTpm(mbo, mxserver, ldoParams, "Server.powerOn"); //$NON-NLS-1$
					} catch (Exception exception) {
						// Normalizes every failure to PmZhbOSZSystemException so it carries an
						// error group, key and parameters for the log entry.
						PmZhbOSZSystemException pmZhbFinalError = null; 
						if (exception instanceof PmZhbOSZSystemException)
						{
							pmZhbFinalError = (PmZhbOSZSystemException) exception;
						}
						else
						{
							// Wrap other (non-PmZhbOSZSystem Exceptions) with a PmZhbOSZSystemException.
							String errorDescription = exception.getClass().getName() + ": " + exception.getMessage();
							pmZhbFinalError = new PmZhbOSZSystemException("CTJZH7796E_LDO_INVOCATION_FAILURE", 
									new Object[] {"powerOn", errorDescription}, exception);
						}
						
						// Logged here and rethrown, so the outer PmZhbOSZSystemException handler
						// only needs to set the failed state.
						LWOHelper.addLogEntry(lwo, pmZhbFinalError.getErrorGroup(), pmZhbFinalError.getErrorKey(),
								pmZhbFinalError.getParameters(), "TPM");
						throw pmZhbFinalError;
	           		}
			}
			else
			{
				// Backendless mode: a random UUID serves as the correlation ID.
				strDeploymentRequestId = UUID.getUUID();
			}
		           	
        	Long workflowInstId=null;
        	// The workflow instance ID comes from the WFID attribute only when parms[1] is a
        	// WFInstance; otherwise it is null.
        	if (parms != null && parms.length>1 && parms[1] instanceof WFInstance)
        	{
        		WFInstance wf=(WFInstance) parms[1];
            	workflowInstId=wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
        	}
        	
        	RequestCorrelationServiceRemote requestService=(RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
            String workorder=lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
            String siteId=lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
            
        	// Ties the work order number and site to the correlation ID as a TPM request; the
        	// returned request ID is only logged.
        	long requestId=requestService.createRequest(workorder, siteId, workflowInstId, Constants.ReqCorType.TPM,strDeploymentRequestId);
        	
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId="+requestId+", CorrelationID=" + strDeploymentRequestId);
			
        	LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7603I_POWER_ON_VIRTUAL_SERVER", new Object[]{serverId},"LSWO");

		} catch (PmZhbOSZSystemException e) {
			// Don't need to re-log again.
			state= OSConstants.WorkflowState.failed;
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			// Records the class, method and exception text in the work order log, because these
			// failures were not logged before reaching here.
			LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[]{CLASS,"applyCustomAction(MboRemote,Object[])",e.toString()},"LSWO");
			state= OSConstants.WorkflowState.failed;
		}
		
        // Fetched after the try, so the state is written whether the action succeeded or failed.
        InputContainer inputContainer = lwo.getInputContainer();
    	inputContainer.setValue("WorkflowState", state.toString());

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,"");
	}	
}
