package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION.A_PMZHBCLSOPCLASS;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION.A_PMZHBWMAOC;
import com.ibm.ism.pmzhb.app.generated.WASMBO.A_PMZHBWLSWO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * The <code>ExecuteCustomSubProcessAction</code> class runs the custom sub
 * process workflow named in the input container of a landscape workorder,
 * falling back to a replacement workflow if it is missing or inactive.
 */
public class ExecuteCustomSubProcessAction extends ExecuteSubProcessBaseAction implements ActionCustomClass {

    /* **************************************************************** */
    /* Static data */
    /* **************************************************************** */

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** Logger / Tracing */
    private static final Class CLASS = ExecuteCustomSubProcessAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    @Override
    protected MboRemote getWorkflow(MboRemote mbo, Object[] params) throws RemoteException, MXException {
        final String METHOD = "getWorkflow()";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The name returned here never leaves this method empty; if no valid name exists, an
        // exception is thrown first.
        String wfname = getWorkflowName(mbo, params);

        // verify workflow exists and is active.
        SqlFormat fmt = new SqlFormat("PROCESSNAME like :1 and active = :YES");
        fmt.setObject(1, "WFPROCESS", "PROCESSNAME", wfname);

        MboSetRemote wfSet = mbo.getMboSet("$PMZHBACTIVEWFPROCESS", "WFPROCESS", fmt.format());
        if (wfSet.count() == 0) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "worklow with name " + wfname + " is not active");
            throw new PmZhbApplicationException("pmzhb", "CTJZH3113E", new Object[]{wfname});
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        // With a like match, only the first matching process is returned.
        return wfSet.getMbo(0);
    }

    /**
     * Finds the name of the workflow to execute. The workflow name is read from
     * the inputContainer, trying the legacy attribute names if the current one
     * is not set. If no workflow name was found, or the workflow does not
     * exist or is not active, the replacement workflow is used.
     * 
     * @param mbo
     *            The Landscape Workorder.
     * 
     * @return The name of the sub process to run.
     * 
     * @throws RemoteException
     * @throws MXException
     * 
     */
    private String getWorkflowName(MboRemote mbo, Object[] params) throws RemoteException, MXException {
        // The METHOD label does not match this method's name, so log entries show up as
        // getSubProcessName.
        final String METHOD = "getSubProcessName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
        InputContainer inputContainer = lswo.getInputContainer();
        long operationSequenceNumber = lswo.getSpecLong(A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
        String subProcessName = inputContainer.getValue(operationSequenceNumber, A_PMZHBCLSOPCLASS.PMZHB_OPERATION_WORKFLOW_NAME.toString());

        // try legacy name first
        if (StringUtil.isEmpty(subProcessName)) {
            subProcessName = inputContainer.getValue(operationSequenceNumber, A_PMZHBWMAOC.PMZHB_OPERATION_WORKFLOW_NAME2.toString());
            if (StringUtil.isEmpty(subProcessName)) {
                // try other legacy name
                subProcessName = inputContainer.getValue(operationSequenceNumber, "WorkflowName");
                if (StringUtil.isEmpty(subProcessName)) {
                    // still nothing found
                    String landscapeWonum = lswo.getString(A_PMZHBWLSWO.WONUM.toString());
                    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow Name not specified in InputContainer:" + landscapeWonum + ":" + operationSequenceNumber);
                }
            }
        }
        // Each failure case writes its own log entry on the workorder and then switches to the
        // replacement workflow, so the operation can still run.
        if (StringUtil.isEmpty(subProcessName)) {
            lswo.addLogEntry("ctjzh", "CTJZH3111E",
                             new Object[]{A_PMZHBCLSOPCLASS.PMZHB_OPERATION_WORKFLOW_NAME.toString()},
                             "LSWO");
            // workflow name not defined, check that error behavior workflow exists and is active
            subProcessName = validateReplacementWorkflow(lswo);
        }

        else {
            // workflow name defined, check if exists
            // Look up the workflow
            SqlFormat processFormat = new SqlFormat("PROCESSNAME like :1");
            processFormat.setObject(1, "WFPROCESS", "PROCESSNAME", subProcessName);
            MboSetRemote wfSet = lswo.getMboSet("WFPROCESS", "WFPROCESS", processFormat.format());

            // Oops, workflow is not defined.
            if (wfSet.count() == 0) {
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "worklow with name " + subProcessName + " does not exist");
                lswo.addLogEntry("ctjzh", "CTJZH3113E", new Object[]{subProcessName}, "LSWO");
                // check that a workflow for error behavior is defined
                subProcessName = validateReplacementWorkflow(lswo);
            }

            else {
                // workflow is defined, check also that it is activated
                WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");

                if (!wfs.isActiveProcess(subProcessName, lswo.getName(), lswo.getUserInfo())) {
                    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + subProcessName + " is not active");

                    lswo.addLogEntry("ctjzh", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new Object[]{subProcessName}, "LSWO");
                    // workflow is NOT active, check that a workflow for error behavior is defined and active
                    subProcessName = validateReplacementWorkflow(lswo);
                }
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "subProcessName=" + subProcessName);
        return subProcessName;
    }

    /**
     * Throws instead of returning if the replacement workflow is missing or inactive; there is no
     * further fallback.
     */
    private String validateReplacementWorkflow(LandscapeWorkorderMboRemote lswo) throws MXException, RemoteException {
        // check if replacement workflow to execute in case of error behavior exists and is active
        final String METHOD = "validateReplacementWorkflow";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        final String replacementWorkflowName = "PMZHBCBAD";
        // The name is a fixed constant, so it is concatenated into the query here instead of being
        // bound as a parameter.
        MboSetRemote wfSet = lswo.getMboSet("$PMZHBREPLACEMENTWFPROCESS", "WFPROCESS", "PROCESSNAME like '" + replacementWorkflowName + "'");

        if (wfSet.count() == 0) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "worklow with name " + replacementWorkflowName + " does not exist");
            throw new PmZhbApplicationException("pmzhb", "CTJZH3113E", new Object[]{replacementWorkflowName});
        }

        // workflow is defined, check also that it is activated
        WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");

        if (!wfs.isActiveProcess(replacementWorkflowName, lswo.getName(), lswo.getUserInfo())) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + replacementWorkflowName + " is not active");

            throw new PmZhbApplicationException("pmzhb", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new Object[]{replacementWorkflowName});
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "replacementWorkflowName=" + replacementWorkflowName);
        return replacementWorkflowName;
    }

    @Override
    protected void addLogEntry(MboRemote mbo, String msgGroup, String msgKey, Object[] params, String logType) throws RemoteException, MXException {
        LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
        lswo.addLogEntry(msgGroup, msgKey, params, logType);
    }

    @Override
    protected void foundSubProcessEvent(MboRemote mbo, String subProcessName) throws RemoteException, MXException {
        LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;

        // remember the called sub process name in the input container
        InputContainer inputContainer = lswo.getInputContainer();
        long operationSequenceNumber = lswo.getSpecLong(A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
        // The name is stored for the current operation, so later steps can find out which sub
        // process was actually run, including a replacement.
        inputContainer.setValue(operationSequenceNumber, "SUBWORKFLOWCALLEDBYPMZHBCEHW", subProcessName, false);
    }
}
