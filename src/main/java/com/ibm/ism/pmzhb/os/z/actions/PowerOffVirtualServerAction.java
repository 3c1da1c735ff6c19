/*
 * Powers off a work order's virtual server through the TPM backend, registers the returned
 * deployment request ID as a correlation ID with the request correlation service, and writes the
 * outcome to the work order's WorkflowState input. The server comes from the ServerID parameter.
 * When that is empty or "0", the DCM is searched for the server created under the deployment
 * request ID stored by an earlier CreatingVirtualServer task. When the server is not known to
 * exist, backend errors are only printed, the state stays success and compensationMode is set to
 * Y. In backendless mode no backend call is made and a generated UUID is registered instead.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.UUID;
import com.ibm.ism.pmzhb.common.actions.TNFinishedTasksHelper;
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

public class PowerOffVirtualServerAction implements ActionCustomClass,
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
	private static final Class CLASS =  PowerOffVirtualServerAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	
	/**
	 * Workflow entry point: mbo is cast to LandscapeWorkorderMboRemote before the try, so a wrong
	 * type propagates, while errors inside the try end up as the WorkflowState value rather than
	 * being thrown.
	 */
	public void applyCustomAction(MboRemote mbo, Object parms[]) 
	throws MXException, RemoteException {
		final String METHOD_NAME =  "applyCustomAction(MboRemote,Object[])";
     	LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        
     	LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        
    	InputContainer inputContainer=lwo.getInputContainer();
 		// Stays success unless a failure happens while existsVS is true.
 		OSConstants.WorkflowState state= OSConstants.WorkflowState.success;
 		
 		// Starts true so that an error thrown before the finished-task check completes is treated
 		// as a failure of an existing server.
 		boolean existsVS = true;
 		
		try {
			MXServerRemote mxserver = MXServer.getMXServer();
			// The backend is used unless this property equals Y, ignoring case; a missing or empty
			// value also means the backend is used.
			String backendlessMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = "+backendlessMode);
			
			// check if virtual server exists already
			existsVS = TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatedVirtualServer);			

			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "existsVS = "+existsVS);
			
			String serverId=  LWOHelper.loadAndCheckParameter(lwo, "ServerID",false);
         	// Correlation ID for createRequest; it can still be null there if no server was found
         	// and the backend call was skipped or failed.
         	String strDeploymentRequestId = null;
			
			//check for local mode
			if(StringUtil.isEmpty(backendlessMode) || !backendlessMode.equalsIgnoreCase("Y"))
			{ 
				try
				{
					TpmInvocation tpmInvoc = TpmInvocationFactory.getTpmInvocation();
  					// Empty or "0" means no server ID was recorded, so existsVS is forced to false
  					// even if the finished-task check said otherwise; from here on, errors do not
  					// mark the workflow as failed.
  					if (StringUtil.isEmpty(serverId) || serverId.equals("0"))
  					{
  						existsVS = false;
  						// for new server check if there is already a deployment out there
  				        // if yes, get the serverId
  						Map <String, String> taskParms = new HashMap <String, String>(1);
  						// The CreatingVirtualServer task stored its deployment request ID under
  						// ReqId, which is copied into taskParms when that task is found.
  						if (TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatingVirtualServer.toString(), taskParms))
  						{
  							strDeploymentRequestId = taskParms.get("ReqId");
  							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found DeploymentRequestId "+strDeploymentRequestId);
  							// get the ID of the server with this deployment ID
  							HashMap <String, String> variablesMap = new HashMap <String, String> (2);
  							variablesMap.put("propertyKey", "SystemZCreateServerDeploymentReqID");
  							variablesMap.put("propertyValue", strDeploymentRequestId);
  							// Selects the DCM id of the server whose
  							// SystemZCreateServerDeploymentReqID property equals that request ID;
  							// only a non-empty first result replaces serverId.
  							String[] results = tpmInvoc.invokeDcmSelect("/server/property[@key=$propertyKey and @value=$propertyValue]/dcmobject/@id", variablesMap);
  							if (results != null && results.length > 0 && !StringUtil.isEmpty(results[0]))
  							{
  								serverId = results[0];
  								LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found serverId "+serverId);
  							}
  						}
  					}
  					// With "0" still set, no server is known, so power off is not attempted.
  					if(!StringUtil.isEmpty(serverId) && !serverId.equals("0"))
  					{
  						// Invoke power off via TPM
    					Map<String, Object> ldoParams = new HashMap<String, Object>(1);
  	             		ldoParams.put("DeviceID", serverId);             	                        

  						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Attempting to power off computer system with DCM ID " + serverId);

  						// The request ID returned by the power-off call replaces any ID found by
  						// the lookup above and becomes the correlation ID.
  						strDeploymentRequestId =  tpmInvoc.invokeTpm(mbo, mxserver, ldoParams, "Server.powerOff"); //$NON-NLS-1$
  					}
	 			}
	 			catch (Exception exception)
	 			{
	 				// Normalizes every failure to PmZhbOSZSystemException so it carries an error
	 				// group, key and parameters for the log entry.
	 				PmZhbOSZSystemException pmZhbFinalError = null; 
	 				if (exception instanceof PmZhbOSZSystemException)
	 				{
	 				    pmZhbFinalError = (PmZhbOSZSystemException) exception;
	 				}
	 				else
	 				{
	 					// Wrap other (non-PmZhbOSZSystem Exceptions)
	 					// with a PmZhbOSZSystemException.
	 					String errorDescription = exception.getClass().getName() + ": " + exception.getMessage();
	 					pmZhbFinalError = new PmZhbOSZSystemException("CTJZH7796E_LDO_INVOCATION_FAILURE", 
                                                                      new Object[] {"powerOff", errorDescription}, exception);
 					}
	 				
					// For an existing server the error is logged under TPM and rethrown to the
					// outer handler, which sets failed. Otherwise only the stack trace is printed
					// and execution continues to register the request.
					if (existsVS)
					{
						LWOHelper.addLogEntry(lwo, pmZhbFinalError.getErrorGroup(), pmZhbFinalError.getErrorKey(),
								pmZhbFinalError.getParameters(), "TPM");
						throw pmZhbFinalError;
					}
					else
					{
						pmZhbFinalError.printStackTrace(System.err);
					}
	 			}
			}
			else
			{
				// Backendless mode: no backend call is made, so a random UUID serves as the
				// correlation ID.
				strDeploymentRequestId = UUID.getUUID();
			}
        	
        	Long workflowInstId=null;
        	// The workflow instance ID is taken from the WFID attribute only when parms[1] is a
        	// WFInstance; otherwise null is passed to createRequest.
        	if (parms != null && parms.length>1 && parms[1] instanceof WFInstance)
        	{
        		WFInstance wf=(WFInstance) parms[1];
            	workflowInstId=wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
        	}
        	
        	// Ties the work order number and site to the correlation ID as a TPM request; the
        	// returned request ID is only logged.
        	RequestCorrelationServiceRemote requestService=(RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
            String workorder=lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
            String siteId=lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
            
        	long requestId=requestService.createRequest(workorder, siteId, workflowInstId, Constants.ReqCorType.TPM,strDeploymentRequestId);
        	
        	// set variable
        	if (!existsVS)
        	{
        		// Marks that no existing server was powered off.
        		inputContainer.setValue("compensationMode", "Y");
        	}

        	LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId="+requestId+", CorrelationID="+strDeploymentRequestId);

        	// Written whenever no error reached this point, including when the power-off call was
        	// skipped because serverId was empty or "0".
        	LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7602I_POWER_OFF_VIRTUAL_SERVER", new Object[]{serverId},"LSWO");

		} catch (PmZhbOSZSystemException e) {
			// A rethrown backend error was already logged to the work order, so only the state
			// changes, and only for an existing server.
			if (existsVS)
				state= OSConstants.WorkflowState.failed;
		} catch (Throwable e) {
			e.printStackTrace(System.err);
			if (existsVS)
			{
				LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[]{CLASS,"applyCustomAction(MboRemote,Object[])",e.toString()},"LSWO");
				state= OSConstants.WorkflowState.failed;
			}
		}
		
    	// Reached on every path that completes, so WorkflowState is always written, either success
    	// or failed.
    	inputContainer.setValue("WorkflowState", state.toString());

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME,"");
	}	
}
