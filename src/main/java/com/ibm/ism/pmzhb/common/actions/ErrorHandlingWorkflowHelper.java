package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION.A_PMZHBCLSOPCLASS;
import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS;
import com.ibm.ism.pmzhb.app.generated.WASCLASSIFICATION.A_PMZHBWMAOC;
import com.ibm.ism.pmzhb.app.generated.WASMBO.A_PMZHBWLSWO;
import com.ibm.ism.pmzhb.app.generated.WASMBO.PMZHBWLSWO;
import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * The <code>ErrorHandlingWorkflowHelper</code> class starts the error handling
 * workflow and updates the workflow processing state of landscape workorders.
 */
public class ErrorHandlingWorkflowHelper {

    /* **************************************************************** */
    /* Static data */
    /* **************************************************************** */

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** Logger / Tracing */
    private static final Class CLASS = ErrorHandlingWorkflowHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Finds the name of the workflow to execute. The workflow name is read from
     * the inputContainer, trying the legacy attribute names if the current one
     * is not set. If no workflow name was found, an error is logged.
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
    protected static String getSubProcessName(MboRemote mbo) throws RemoteException, MXException {
        final String METHOD = "getSubProcessName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The cast fails with a ClassCastException if the mbo is not a landscape workorder, so
        // callers must only pass landscape workorders.
        LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
        InputContainer inputContainer = lswo.getInputContainer();
        long operationSequenceNumber = lswo.getSpecLong(A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
        // Attribute lookups are scoped by the operation sequence number, so the same name can hold
        // different values for each operation.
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
                    // No exception is thrown here; an empty or null name is returned and the
                    // caller must handle it.
                    LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow Name not specified in InputContainer:" + landscapeWonum + ":" + operationSequenceNumber);
                }
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
        return subProcessName;
    }

    /**
     * Sets the Workflow Processing related attributes of a landscape workorder.
     * 
     * 
     * @param workorder
     *            The landscape workorder to be updated.
     * 
     * @param internalState
     *            The internal value whose external value is set to
     *            WFINTSTATUS.
     * 
     * @param isProcessNameRequired
     *            If true, this method looks up the name of the workflow and
     *            sets it to WFNAME.
     * 
     * 
     * @param woStatus
     *            Optional. If specified, it will set the status of the
     *            Landscape Workorder
     * 
     * @param memo
     *            Optional. The memo to use when changing the status
     * 
     * 
     * 
     * @throws MXException
     * @throws RemoteException
     */
    public static void setWorkorderProcessingState(LandscapeWorkorderMboRemote workorder, String internalState, boolean isProcessNameRequired, String woStatus, String memo)
        throws RemoteException, MXException {
        final String METHOD = "setWorkorderProcessingState";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        MXServer mxServer = MXServer.getMXServer();
        Translate translator = mxServer.getMaximoDD().getTranslator();
        Date date = mxServer.getDate();
        // The pattern uses kk, so hours run 1 to 24, and midnight prints as 24:00:00 rather than
        // 00:00:00.
        DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The formatted GMT timestamp is only used for the debug log; the attribute itself is set
        // from the Date object.
        String timestampGMT = df.format(date);
        // The caller passes an internal value such as READYRESTART, and the translator maps it to
        // the external value of the PMZHBCWFSTATUS domain for this workorder.
        String externalState = translator.toExternalDefaultValue("PMZHBCWFSTATUS", internalState, workorder);

        // The state and its date are always set together, so WFINTSTATUSDATE reflects the last
        // state change.
        workorder.setValue(A_PMZHBWLSWO.WFINTSTATUS.toString(), externalState);
        workorder.setValue(A_PMZHBWLSWO.WFINTSTATUSDATE.toString().toString(), date);

        if (isProcessNameRequired) {
            String subProcessName = getSubProcessName(workorder);
            workorder.setValue(A_PMZHBWLSWO.WFNAME.toString(), subProcessName);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + A_PMZHBWLSWO.WFNAME.toString() + " to=" + subProcessName);
        }
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" + externalState);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT);

        // A null status leaves the workorder status untouched and the memo is ignored.
        if (woStatus != null) {
            // Like the processing state, the status is given as an internal value and translated
            // to the external wostatus value before the change.
            workorder.changeStatus(
                                   mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", woStatus, workorder),
                                   MXServer.getMXServer().getDate(),
                                   memo,
                                   MboConstants.NOACCESSCHECK);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Initiates the workflow
     * 
     */
    protected static void initiateWorkflow(LandscapeWorkorderMboRemote workorder) throws MXException, RemoteException {
        final String METHOD = "initiateWorkflow";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // The error handling workflow name comes from the input container or falls back to the
        // default, not from the operation workflow name.
        String wfName = getWorkflowName(workorder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workflow name is " + wfName);
        MXServer mxServer = MXServer.getMXServer();

        // 1) Verify workflow exists.
        MboSetRemote wfSet = MboHelper.getMboSetFromMXServer("WFPROCESS", workorder);

        // With the like operator, wildcard characters in the name could match more than one
        // process; only a count greater than zero is checked.
        SqlFormat processFormat = new SqlFormat("PROCESSNAME like :1");
        processFormat.setObject(1, "WFPROCESS", "PROCESSNAME", wfName);
        wfSet.setWhere(processFormat.format());
        int wfCount;
        try {
            wfCount = wfSet.count();
        } finally {
            wfSet.close();
        }
        if (wfCount > 0) {
            // Existence is checked first, because the active check needs a process that is
            // defined.
            WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer.lookup("WORKFLOW");

            // 2) Verify workflow is active.
            if (wfs.isActiveProcess(wfName, workorder.getName(), workorder.getUserInfo())) {
                {

                    // 3) Initiate the workflow.

                    try {
                        // the workflow is initiated on a separately fetched instance of the workorder
                        long workorderId = workorder.getUniqueIDValue();
                        LogHelper.debugNote(LOGGER, CLASS, METHOD, "workorderId=" + workorderId);
                        LandscapeWorkorderMboSetRemote woSet = (LandscapeWorkorderMboSetRemote) MboHelper.getMboSetFromMXServer(PMZHBWLSWO.PMZHBWLSWO.toString(), workorder);
                        try {
                            // The workflow is started on a freshly fetched copy of the workorder,
                            // looked up by its unique id, rather than on the instance that was passed
                            // in.
                            LandscapeWorkorderMboRemote workorder2 = (LandscapeWorkorderMboRemote) woSet.getMboForUniqueId(workorderId);
                            wfs.initiateWorkflow(wfName, workorder2);
                        } finally {
                            woSet.close();
                        }

                    } catch (Exception e) {
                        // Any failure to start the workflow is logged and recorded on the
                        // workorder instead of being thrown, so the caller keeps running.
                        LogHelper.errorNote(LOGGER, CLASS, METHOD, "Failed to initiate workflow:" + wfName);
                        LogHelper.errorNote(LOGGER, CLASS, METHOD, "caught Exception: " + e.getClass().getName() + " : " + e.getLocalizedMessage());
                        StackTraceElement[] stList = e.getStackTrace();
                        for (StackTraceElement st : stList) {
                            LogHelper.errorNote(LOGGER, CLASS, METHOD, st.toString());
                        }

                        // log error message to the landscape workorder
                        // get the landscape workorder mbo that's in a transaction

                        String currentStateDate = workorder.getString(A_PMZHBWLSWO.WFINTSTATUSDATE.toString());
                        // The relationship name includes the current state date, so each state
                        // change gets a different related set name and no earlier cached set is
                        // reused.
                        LandscapeWorkorderMboSetRemote woSetInTransaction = (LandscapeWorkorderMboSetRemote) workorder.getMboSet(
                                                                                                                                 PMZHBWLSWO.PMZHBWLSWO.toString() + String.valueOf(currentStateDate),
                                                                                                                                 PMZHBWLSWO.PMZHBWLSWO.toString(),
                                                                                                                                 "1=1");
                        // The update goes through a related set of the workorder, so it becomes
                        // part of the same transaction as the passed workorder.
                        LandscapeWorkorderMboRemote workorderInTransaction = (LandscapeWorkorderMboRemote) woSetInTransaction.getMboForUniqueId(workorder.getUniqueIDValue());

                        workorderInTransaction.addLogEntry("ctjzh", "CTJZH3402E", new String[]{wfName}, "LSWO");

                        // The failing workorder is marked ready to restart, while its top
                        // landscape workorder is suspended, in the same way in all three error
                        // branches.
                        setWorkorderProcessingState(workorderInTransaction, "READYRESTART", false, null, null);
                        // also change the state of the top landscape workorder

                        LandscapeWorkorderMboRemote topWorkorder = workorderInTransaction.getTopLandscapeWorkorder();
                        setWorkorderProcessingState(topWorkorder, "SUSPENDED", false, null, null);

                    }


                }
            }
            // Workflow is not active.
            else {
                // Each error branch writes a different message key to the log but leaves the same
                // states behind.
                LogHelper.errorNote(LOGGER, CLASS, METHOD, "Workflow " + wfName + " is not active");

                // get the landscape workorder mbo that's in a transaction

                String currentStateDate = workorder.getString(A_PMZHBWLSWO.WFINTSTATUSDATE.toString());
                LandscapeWorkorderMboSetRemote woSetInTransaction = (LandscapeWorkorderMboSetRemote) workorder.getMboSet(
                                                                                                                         PMZHBWLSWO.PMZHBWLSWO.toString() + String.valueOf(currentStateDate),
                                                                                                                         PMZHBWLSWO.PMZHBWLSWO.toString(),
                                                                                                                         "1=1");
                LandscapeWorkorderMboRemote workorderInTransaction = (LandscapeWorkorderMboRemote) woSetInTransaction.getMboForUniqueId(workorder.getUniqueIDValue());

                workorderInTransaction.addLogEntry("ctjzh", "CTJZH1005E_WS_WORKFLOW_INACTIVE", new String[]{wfName}, "LSWO");

                setWorkorderProcessingState(workorderInTransaction, "READYRESTART", false, null, null);
                // also change the state of the top landscape workorder
                LandscapeWorkorderMboRemote topWorkorder = workorderInTransaction.getTopLandscapeWorkorder();
                setWorkorderProcessingState(topWorkorder, "SUSPENDED", false, null, null);
            }

        } else {
            // Workflow does not exist.
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "worklow with name " + wfName + " does not exist");

            // get the landscape workorder mbo that's in a transaction

            String currentStateDate = workorder.getString(A_PMZHBWLSWO.WFINTSTATUSDATE.toString());
            LandscapeWorkorderMboSetRemote woSetInTransaction = (LandscapeWorkorderMboSetRemote) workorder.getMboSet(
                                                                                                                     PMZHBWLSWO.PMZHBWLSWO.toString() + String.valueOf(currentStateDate),
                                                                                                                     PMZHBWLSWO.PMZHBWLSWO.toString(),
                                                                                                                     "1=1");
            LandscapeWorkorderMboRemote workorderInTransaction = (LandscapeWorkorderMboRemote) woSetInTransaction.getMboForUniqueId(workorder.getUniqueIDValue());

            workorderInTransaction.addLogEntry("ctjzh", "CTJZH3113E", new String[]{wfName}, "LSWO");

            setWorkorderProcessingState(workorderInTransaction, "READYRESTART", false, null, null);
            // also change the state of the top landscape workorder
            LandscapeWorkorderMboRemote topWorkorder = workorderInTransaction.getTopLandscapeWorkorder();
            setWorkorderProcessingState(topWorkorder, "SUSPENDED", false, null, null);
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Returns the name of the error handling workflow to run. This is the
     * default PMZHBCEHWF, unless the input container of a landscape workorder
     * names an alternative error handling workflow.
     * 
     */
    private static String getWorkflowName(WORemote workorder) throws RemoteException, MXException {
        final String METHOD = "getWorkflowName";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // the default
        String errorHandlingWorkflowName = "PMZHBCEHWF";

        // a landscape workorder may define a custom error handling workflow name in its input container
        if (workorder instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) workorder;
            InputContainer inputContainer = lswo.getInputContainer();
            // This value is read without an operation sequence number, so it applies to the whole
            // landscape workorder rather than to one operation.
            String alternativeErrorHandlingWorkflowName = inputContainer.getValue("EHWF_ALTERNATIVE_ERROR_HANDLING_WORKFLOW_NAME");
            if (!StringUtil.isEmpty(alternativeErrorHandlingWorkflowName)) {
                errorHandlingWorkflowName = alternativeErrorHandlingWorkflowName;
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, errorHandlingWorkflowName);
        return errorHandlingWorkflowName;
    }

}
