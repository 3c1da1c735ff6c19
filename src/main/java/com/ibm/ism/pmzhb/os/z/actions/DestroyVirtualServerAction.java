/*
 * Starts the asynchronous removal of a virtual server created for a landscape work order and
 * registers the backend request for correlation. The server id comes from the ServerID parameter.
 * When that is empty or 0, it comes instead from a DCM lookup of the server whose
 * SystemZCreateServerDeploymentReqID property matches the request id saved with the
 * CreatingVirtualServer finished task. The server's host platform is then looked up and
 * HostPlatform.destroyVirtualServer is invoked, which returns the deployment request id. A copied
 * virtual server template recorded as a finished task is deleted in the same pass. The request id,
 * or a generated UUID in backendless mode, is stored through the PMZHBCREQSVC service, and the
 * input container receives REMOVE_TASK or compensationMode plus WorkflowState.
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
import com.ibm.ism.pmzhb.os.common.PmzhbOsMessageLoader;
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

public class DestroyVirtualServerAction implements ActionCustomClass, MboConstants
{
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleCo\n" + "5724-W78\n"
			+ "(C) Copyright ExampleCo 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with ExampleCo.";

	private static final Class		 CLASS = DestroyVirtualServerAction.class;
	private static final String                 LOGGER = "maximo.application.pmzhb";

	/* (non-Javadoc)
	 * @see psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote, java.lang.Object[])
	 */
	public void applyCustomAction(MboRemote mbo, Object[] param) throws MXException, RemoteException
	{
		final String METHOD_NAME = "applyCustomAction(MboRemote,Object[])";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;
		InputContainer inputContainer = lwo.getInputContainer();
		OSConstants.WorkflowState state = OSConstants.WorkflowState.success;
		// Decides whether failures count. While it is false, backend errors are only printed, the
		// state stays success, and compensationMode is set instead of REMOVE_TASK.
		boolean existsVS = true;	// only execute compensation code if action performed something
		
		try
		{
			MXServerRemote mxserver = MXServer.getMXServer();
			String backendlessMode = ((MXServer)mxserver).getProperty( "pmzhb.backendless.mode" );
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
			
			// Reflects whether the CreatedVirtualServer task was recorded; it is forced to false
			// further down when no server id is stored.
			existsVS = TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatedVirtualServer);
			
			String strDeploymentRequestId = null;

			// An empty value or 0 is treated below as no stored server id.
			String serverId = LWOHelper.loadAndCheckParameter( lwo, "ServerID", false );

			if (!StringUtil.isEmpty( backendlessMode ) && backendlessMode.equalsIgnoreCase("Y") )
			{
				// In backendless mode no backend is touched and a fresh UUID serves as the
				// correlation id. existsVS still chooses between REMOVE_TASK and compensation mode
				// further down.
				strDeploymentRequestId = UUID.getUUID();
			}
			else
			{
				try
				{
					TpmInvocation invocation = com.ibm.ism.pmzhb.tpm.TpmInvocationFactory.getTpmInvocation();
					
					Map<String, String> parms = new HashMap<String,String>(1);
					if ( StringUtil.isEmpty(serverId) || serverId.equals("0") )
					{
						// no server id stored - look for the deployment request of the server creation
						existsVS = false;
						// The request id saved for the CreatingVirtualServer task is read from
						// parms as ReqId after this call returns true.
						if (TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatingVirtualServer.toString(), parms))
						{
							// find the server by the deployment request id stored as server property
							strDeploymentRequestId = parms.get("ReqId");
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found DeploymentRequestId " + strDeploymentRequestId);
							
							HashMap<String, String> variablesMap = new HashMap<String, String>( 2 );
							variablesMap.put("propertyKey", "SystemZCreateServerDeploymentReqID");
							variablesMap.put("propertyValue", strDeploymentRequestId);
							// Finds the server carrying that request id as its
							// SystemZCreateServerDeploymentReqID property. Only the first result
							// is used, and an empty result leaves serverId unchanged, so no
							// destroy is invoked.
							String[] results = invocation.invokeDcmSelect("/server/property[@key=$propertyKey and @value=$propertyValue]/dcmobject/@id",
									variablesMap);

							if ( results != null && results.length > 0 && ! StringUtil.isEmpty( results[0] ))
							{
								serverId = results[0];
								LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found serverId " + serverId);
							}
						}
					}
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "existsVS = " + existsVS);
					
					// Example: ServerID 0 with no matching server skips the destroy, leaving
					// strDeploymentRequestId null for the correlation request below.
					if (!StringUtil.isEmpty( serverId ) && !serverId.equals("0"))
					{
						HashMap<String, String> variablesMap = new HashMap<String, String>( 1 );
						variablesMap.put("serverId", serverId);
						// The server's physicalcontainerid is passed on as HostPlatformID. Without
						// it the destroy call has no host platform, so an error is reported and
						// thrown.
						String[] results = invocation.invokeDcmSelect("/server[@id=$serverId]/@physicalcontainerid", variablesMap );

						String hostPlatformId = null;

						if ( results != null && results.length > 0 )
							hostPlatformId = results[0];
						
						if( StringUtil.isEmpty( hostPlatformId ) )
						{
							String msgId = "CTJZH7601E_NOVIRT_SERVER_DEPROV_ERROR";
							Object[] objs = { serverId };
							PmZhbOSZSystemException pmzhbException = new PmZhbOSZSystemException( msgId, objs );

							PmzhbOsMessageLoader.reportMessage_eng( LOGGER, pmzhbException, CLASS, //$NON-NLS-1$
									"applyCustomAction(MboRemote,Object[])"); //$NON-NLS-1$

							throw pmzhbException;
						}

						Map<String, Object> ldoParams = new HashMap<String, Object>(2);
						ldoParams.put( "ServerID", serverId );
						ldoParams.put( "HostPlatformID", hostPlatformId );

						// The returned deployment request id becomes the correlation id stored
						// further down.
						strDeploymentRequestId = invocation
								.invokeTpm( mbo, mxserver, ldoParams, "HostPlatform.destroyVirtualServer" );
					}
					
					// check whether we have to delete virtual server template as well
					parms.clear();
					// parms was cleared just above so that values from the CreatingVirtualServer
					// lookup cannot be read as template values. The copied template is deleted by
					// its DCM id, and its task marker is removed only after the delete call
					// returns.
					if (TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopyVirtualServerTemplate.toString(), parms))
					{
						String vstId = parms.get("tgtVSTDCMObjectId");
						if (!StringUtil.isEmpty(vstId))
						{
							LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found copied virtual server template " + vstId);
							
							Map<String, String> variablesMap = new HashMap<String, String>(1);
							variablesMap.put("id", vstId);
							invocation.invokeDcmDelete("/VirtualServerTemplate[@id=$id]", variablesMap);

							TNFinishedTasksHelper.removeTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopyVirtualServerTemplate);
						}
					}		
				}
				catch( Exception exception )
				{
					// Other exceptions are wrapped as an LDO invocation failure carrying the
					// cause's class name and message. With existsVS true the error is logged and
					// rethrown, so the outer handler sets failed; otherwise it is only printed and
					// processing continues as if successful.
					PmZhbOSZSystemException pmZhbFinalError = null;
					if( exception instanceof PmZhbOSZSystemException )
						pmZhbFinalError = (PmZhbOSZSystemException) exception;
					else
					{
						String errorDescription = exception.getClass().getName() + ": " + exception.getMessage();
						pmZhbFinalError = new PmZhbOSZSystemException("CTJZH7796E_LDO_INVOCATION_FAILURE", new Object[] {
								"destroyVirtualServer", errorDescription }, exception);
					}
					if ( existsVS )
					{
						LWOHelper.addLogEntry( lwo, pmZhbFinalError.getErrorGroup(), pmZhbFinalError.getErrorKey(),
								pmZhbFinalError.getParameters(), "TPM" );
						throw pmZhbFinalError;
					}
					else
						pmZhbFinalError.printStackTrace(System.err);
				}
			}
			
			Long workflowInstId = null;
			// The workflow instance is taken from the second action parameter only when it is a
			// WFInstance, and its WFID is passed to createRequest.
			if(param != null && param.length > 1 && param[1] instanceof WFInstance)
			{  
				WFInstance wf = (WFInstance) param[1];
				workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
			}
			RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) mxserver.lookup("PMZHBCREQSVC");
			String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());

			// Registers a TPM-type correlation request that ties the work order number, site and
			// workflow instance to the deployment request id.
			long requestId = requestService.createRequest(workorder,
										 siteId,
										 workflowInstId.longValue(),
										 Constants.ReqCorType.TPM,
										 strDeploymentRequestId);

			/*
			 * If a virtual server existed, request removal of the CreatedVirtualServer task;
			 * otherwise switch to compensation mode.
			 */
			if ( existsVS )
				inputContainer.setValue( "REMOVE_TASK", TNFinishedTasksHelper.Task.CreatedVirtualServer.toString() );
			else
				inputContainer.setValue( "compensationMode", "Y" );
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME,"RequestId="+requestId+", CorrelationID="+strDeploymentRequestId);
			// If we get to this point, everything went well. Therefore create info log entry.
			LWOHelper.addLogEntry( lwo, "ctjzh", "CTJZH7604I_DESTROY_VIRTUAL_SERVER", new Object[] { serverId }, "LSWO");
		}
		catch( PmZhbOSZSystemException e ) {
			// log entry already created in respective method - just set state to failure
			if ( existsVS )
				state = OSConstants.WorkflowState.failed;
		}
		catch (Throwable e)
		{
			// Failures not already logged are printed, and they are turned into a log entry and a
			// failed state only while existsVS is true.
			e.printStackTrace(System.err);

			if ( existsVS )
			{
				// any other exception -> create labeled log entry and set state to failed
				LWOHelper.addLogEntry( lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS, METHOD_NAME, e.toString() },
						"LSWO");
				state = OSConstants.WorkflowState.failed;
			}
		}

		// Written after both handlers, so every path leaves a WorkflowState value.
		inputContainer.setValue("WorkflowState", state.toString()); //$NON-NLS-1$

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

}
