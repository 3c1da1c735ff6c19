/*
 * Workflow custom action that starts copying a virtual server template and records the request so
 * a later step can pick up its result. In backendless mode a generated UUID serves as the
 * correlation id; otherwise a TPM workflow is invoked with the source template id and a derived
 * copy name, and its returned request id is used. The id is registered with the request
 * correlation service together with the workorder number, site and workflow instance id. Task
 * names are then placed in the input container. WorkflowState is always written at the end, after
 * any error raised inside the main block has been caught.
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

public class CopyVirtualServerTemplateAction implements ActionCustomClass, MboConstants
{
  public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Examplesoft\n" +
    "5724-W78\n" +
    "(C) Copyright Examplesoft 2010\n" +
    "All Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

  private static final Class CLASS = CopyVirtualServerTemplateAction.class;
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
      Long workflowInstId = null;
      // The workflow instance id is taken only when the second parameter is a `WFInstance`;
      // otherwise it stays null and is passed on as null.
      if ((params != null) && (params.length > 1) && (params[1] instanceof WFInstance))
      {
        WFInstance wf = (WFInstance)params[1];
        workflowInstId = wf.getLong(WASMBO.A_PMZHBCRQCOL.WFID.toString());
      }
      
      MXServerRemote mxserver = MXServer.getMXServer();
      // `getProperty` is read through the concrete `MXServer` class, hence the cast.
      String backendlessMode = ((MXServer) mxserver).getProperty("pmzhb.backendless.mode");
      LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);
      
      // check whether the virtual server template was already copied in a previous run
      if(TNFinishedTasksHelper.checkTNFinishedTask(lwo, TNFinishedTasksHelper.Task.CopyVirtualServerTemplate)){
        // Unlike the create action, an earlier copy only produces a warning and the action carries
        // on, so a second template copy can be made.
        LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7415W_COPIED_VST_EXISTS", null,  "LSWO");
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "A copied virtual server template already exists, please clean up manually, continueing anyway.");
      }
      
      String strDeploymentRequestId;
      
      // Only "Y" in any letter case enables backendless mode; null, empty or any other value leads
      // to a real TPM call.
      if( !StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y") ) {
        strDeploymentRequestId = UUID.getUUID();
      }
      else {
        // get required parameter for the TPM call from the inputContainer
        Map<String, Object> workflowParams = getWorkflowParameterFromInputContainer(lwo, workflowInstId.toString());
        
        // invoke the copyVirtualServerTemplate workflow on the TPM
        TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
        try
        {
          // The returned deployment request id becomes the correlation id registered below.
          strDeploymentRequestId = invocation.invokeTpm(mbo, mxserver, workflowParams, "IBM_TSAM.copyVirtualServerTemplate");
        } catch (Exception exception)
        {
          // The original exception is kept as the cause, and its class name and message are
          // flattened into the message parameters.
          String errorDescription = exception.getClass().getName() + ": " + exception.getMessage();
          throw new PmZhbOSZSystemException("CTJZH7798E_WORKFLOW_INVOCATION_FAILURE",
              new Object[]{"IBM_TSAM.copyVirtualServerTemplate", errorDescription},
              exception, lwo, "TPM");
        }
      }

      // create request correlation
      RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote)mxserver.lookup("PMZHBCREQSVC");
      String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
      String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
      // Links workorder number, site and workflow instance to the TPM request id, in both
      // backendless and normal mode.
      long requestId = requestService.createRequest
        (workorder, siteId, workflowInstId, Constants.ReqCorType.TPM, strDeploymentRequestId);

      // Names the CopyVirtualServerTemplate task and its parameter `tgtVSTDCMObjectId`; the create
      // action later loads a parameter of that same name as its template id.
      inputContainer.setValue("ADD_TASK", TNFinishedTasksHelper.Task.CopyVirtualServerTemplate.toString());
      inputContainer.setValue("ADD_TASK_PARAMETER", "tgtVSTDCMObjectId");

      LogHelper
        .debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId=" + requestId + ", CorrelationID=" + strDeploymentRequestId);

      // Log message that virtual server template copy has been started
      LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7405I_COPY_VST", new Object[]{strDeploymentRequestId}, "LSWO");

    } catch (PmZhbOSZSystemException e)
    {
      // Known errors only change the state here; no further log entry is written in this block.
      state = OSConstants.WorkflowState.failed;
    } catch (Throwable e)
    {
      // Any other failure, including runtime errors, is printed and logged under the generic key
      // so the workflow sees failed rather than an exception.
      e.printStackTrace(System.err);
      LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[]{CLASS, METHOD_NAME, e.toString()}, "LSWO");
      state = OSConstants.WorkflowState.failed;
    }
    // set output container values
    inputContainer.setValue("WorkflowState", state.toString());
    LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

  }

  /**
   * Builds the two TPM workflow inputs `srcVSTId` and `tgtVSTName`. The copy name is the trimmed
   * template description, an underscore and a postfix. For example, description "Base " and
   * postfix " 42 " give "Base_42". A null or blank postfix falls back to the current time in
   * milliseconds, which keeps names distinct between runs.
   */
  private Map<String, Object> getWorkflowParameterFromInputContainer (LandscapeWorkorderMboRemote lwo, String vstNamePostFix) throws MXException
  {
    final String METHOD_NAME = "getWorkflowParameterFromInputContainer(LandscapeWorkorderMboRemote,String)";
    LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    // create return object and add all required parameters of the workflow
    Map<String, Object> map = new HashMap<String, Object>();
    String vstSourceId = LWOHelper.loadAndCheckParameter(lwo, SOA_MBO.A_PMZHBOZMPRV.DCMID_VSERVER_TEMPLATE.toString());
    String vstSourceName = LWOHelper.loadAndCheckParameter(lwo, SOA_MBO.A_PMZHBOZMVST.DESCRIPTION.toString());
    String namePostFix = (vstNamePostFix != null && vstNamePostFix.trim().length() > 0) ? vstNamePostFix.trim() : String.valueOf(System.currentTimeMillis());
    String vstCopyName = vstSourceName.trim() + '_' + namePostFix;

    map.put("srcVSTId", vstSourceId);
    map.put("tgtVSTName", vstCopyName);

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
