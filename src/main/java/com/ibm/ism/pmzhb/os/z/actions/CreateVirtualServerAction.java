/*
 * Workflow custom action that starts creation of a virtual server on a host platform and guards
 * against creating it twice. A recorded CreatedVirtualServer task fails the action at once in any
 * mode. In normal mode, a recorded CreatingVirtualServer task with an earlier request id triggers
 * a DCM query for a server tagged with that id, and a match also fails. Otherwise
 * `HostPlatform.createVirtualServer` is invoked and its request id is recorded as a task at once.
 * The request is then registered with the correlation service, and WorkflowState is written at the
 * end.
 */
package com.ibm.ism.pmzhb.os.z.actions;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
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

public class CreateVirtualServerAction implements ActionCustomClass, MboConstants
{
  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Examplesoft\n" +
    "5724-W78\n" +
    "(C) Copyright Examplesoft 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";


  private static final Class CLASS = CreateVirtualServerAction.class;
  private static final String LOGGER = "maximo.application.pmzhb";

  public void applyCustomAction (MboRemote mbo, Object[] params) throws MXException, RemoteException
  {
    final String METHOD_NAME = "applyCustomAction(MboRemote,Object[])";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // get the lwo mbo
    LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote)mbo;

    InputContainer inputContainer = lwo.getInputContainer();

    // Stays success unless one of the catch blocks below replaces it.
    OSConstants.WorkflowState state = OSConstants.WorkflowState.success;

    try
    {
      MXServerRemote mxserver = MXServer.getMXServer();
      String backendlessMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
      
      // check for existence of this task (this workorder has already processed a success of this task)
      if(TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatedVirtualServer)) {
        // This check runs before the backendless choice, so it applies in both modes.
        throw new PmZhbOSZSystemException("CTJZH7416E_VIRTUAL_SERVER_EXISTS", lwo, "TPM");
      }
      
      String strDeploymentRequestId;
      
      // Only "Y" in any letter case enables backendless mode, which skips the TPM call and the
      // duplicate query.
      if( !StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y") ) {
        strDeploymentRequestId = UUID.getUUID();
      }
      else {
        // Loaded outside the inner try, so a failure here is not wrapped or logged with source
        // TPM; it goes straight to the outer handlers.
        Map<String, Object> ldoParams = getWorkflowParameterFromInputContainer(lwo);  
        try
        {
          TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
          
          // Filled by the task check with the stored task parameters; `ReqId` is the label used in
          // the `(ReqId:...)` suffix recorded after each successful invocation.
          Map<String, String> taskParms = new HashMap<String, String>(1);
          
          // check for a create request started earlier for this workorder
          if(TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CreatingVirtualServer.toString(), taskParms)) {
            
            String strDeploymentRequestId1 = taskParms.get("ReqId");
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found DeploymentRequestId " + strDeploymentRequestId1);
            
            HashMap<String, String> variablesMap = new HashMap<String, String>(2);
            variablesMap.put("propertyKey", "SystemZCreateServerDeploymentReqID");
            variablesMap.put("propertyValue", strDeploymentRequestId1);
            
            // Looks for a server whose property `SystemZCreateServerDeploymentReqID` equals the
            // earlier request id. A non-empty first result is that server's DCM object id, which
            // means the earlier request already produced the server.
            String[] results = invocation.invokeDcmSelect("/server/property[@key=$propertyKey and @value=$propertyValue]/dcmobject/@id", variablesMap);
            if(results != null && results.length > 0 && !StringUtil.isEmpty(results[0]))  {
              LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "found serverId " + results[0]);
              // Raised inside the inner try, so the inner catch logs it with source TPM and
              // rethrows it unchanged.
              throw new PmZhbOSZSystemException("CTJZH7416E_VIRTUAL_SERVER_EXISTS");
            }
          }
          // The task is recorded right after the call returns, so a re-run that fails before
          // completion can still find the request id and detect the server.
          strDeploymentRequestId = invocation.invokeTpm(mbo, mxserver, ldoParams, "HostPlatform.createVirtualServer");
          TNFinishedTasksHelper.addTNFinishedTask(
              lwo, 
              TNFinishedTasksHelper.Task.CreatingVirtualServer.toString() + "(ReqId:" + strDeploymentRequestId + ")");
        } catch (Exception exception)
        {
          // Known errors pass through as they are; any other exception is wrapped under the LDO
          // invocation failure key with its class name and message. Either way, one log entry is
          // written and the exception is rethrown to the outer catch, which sets the state to
          // failed.
          PmZhbOSZSystemException pmZhbFinalError = null;
          if (exception instanceof PmZhbOSZSystemException)
          {
            pmZhbFinalError = (PmZhbOSZSystemException)exception;
          } else
          {
            String errorDescription = exception.getClass().getName() + ": " + exception.getMessage();
            pmZhbFinalError = new PmZhbOSZSystemException("CTJZH7796E_LDO_INVOCATION_FAILURE", new Object[]{
              "createVirtualServer",
              errorDescription},
              exception);
          }

          LWOHelper.addLogEntry(lwo, pmZhbFinalError.getErrorGroup(), pmZhbFinalError.getErrorKey(), pmZhbFinalError
            .getParameters(), "TPM");
          throw pmZhbFinalError;
        }
      }
      
      Long workflowInstId = null;
      // The workflow instance id is taken only when the second parameter is a `WFInstance`;
      // otherwise null is registered.
      if ((params != null) && (params.length > 1) && (params[1] instanceof WFInstance))
      {
        WFInstance wf = (WFInstance)params[1];
        workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
      }
      
      // create request correlation
      RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");
      String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
      String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
      // Links workorder number, site and workflow instance to the deployment request id.
      long requestId = requestService.createRequest
        (workorder, siteId, workflowInstId, Constants.ReqCorType.TPM, strDeploymentRequestId);

      // Names CreatedVirtualServer, the same task whose presence makes this action fail at its
      // start.
      inputContainer.setValue("ADD_TASK", TNFinishedTasksHelper.Task.CreatedVirtualServer.toString());
      
      LogHelper
        .debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId=" + requestId + ", CorrelationID=" + strDeploymentRequestId);

      // Log message that virtual server creation has been started
      LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7407I_CREATE_VIRTUAL_SERVER", new Object[]{strDeploymentRequestId}, "LSWO");

    } catch (PmZhbOSZSystemException e)
    {
      // Known errors were already logged where they were raised or in the inner catch, so only the
      // state changes here.
      state = OSConstants.WorkflowState.failed;
    } catch (Throwable e)
    {
      // Any other failure is printed and logged under the generic key, so the workflow sees failed
      // rather than an exception.
      e.printStackTrace(System.err);
      LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[]{CLASS, METHOD_NAME, e.toString()}, "LSWO");
      state = OSConstants.WorkflowState.failed;
    }
    // set output container values
    inputContainer.setValue("WorkflowState", state.toString());
    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
  }

  /**
   * Builds the three LDO inputs: host platform id, server template id and server name. The
   * template id is read under `tgtVSTDCMObjectId`, the parameter name the template copy action
   * registers, and the name comes from HOSTNAME.
   */
  private Map<String, Object> getWorkflowParameterFromInputContainer (LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException
  {
    final String METHOD_NAME = "getWorkflowParameterFromInputContainer(LandscapeWorkorderMboRemote,String)";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // create return object and add all required parameters of the LDO
    Map<String, Object> map = new HashMap<String, Object>();
    String hostPlatformId = LWOHelper.loadAndCheckParameter(lwo, SOA_MBO.A_PMZHBOZMPRV.DCMID_HOST_PLATFORM.toString());
    String virtualServerTemplateId = LWOHelper.loadAndCheckParameter(lwo, "tgtVSTDCMObjectId");
    String virtualServerName = LWOHelper.loadAndCheckParameter(lwo, SOA_MBO.A_PMZHBOZMPRV.HOSTNAME.toString());

    map.put("HostPlatformID", hostPlatformId);
    map.put("ServerTemplateID", virtualServerTemplateId);
    map.put("Name", virtualServerName);

    // The key=value listing is built only when debug logging is on; its order follows HashMap
    // iteration and is not fixed.
    if (LogHelper.isDebugEnabled())
    {
      StringBuilder buffer = new StringBuilder();
      for (String parm: map.keySet())
      {
        if (buffer.length() > 0)
        {
          buffer.append(',').append(' ');
        }
        buffer.append(parm).append('=').append(map.get(parm));
      }
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, buffer.toString());
    }

    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    return map;
  }
}
