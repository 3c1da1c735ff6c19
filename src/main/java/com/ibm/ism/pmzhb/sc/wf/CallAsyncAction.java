/*
 * Workflow custom action that runs on a landscape workorder. It copies the workflow instance's
 * WFID into the workorder's PMZHB_WFID specification attribute. When the workorder's WFINTSTATUS
 * translates to the internal value INPREPARATION, it switches the status to READYSTARTTOP and
 * stamps WFINTSTATUSDATE with the server time. applyCustomAction reads the status through the
 * PMZHBCWFSTATUS domain translator and hands any change to setWorkorderProcessingState, which
 * translates the internal value back to an external one before writing. Any other MBO type is
 * ignored without error.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

////////////////////////////////////////////////////////////////////////////////////
public class CallAsyncAction implements ActionCustomClass, MboConstants
////////////////////////////////////////////////////////////////////////////////////
{
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Class handed to every LogHelper call so that log lines name this action.
     */
    private static final Class<?> CLASS = CallAsyncAction.class;

    /**
     * Logger category, the same one the other pmzhb workflow classes use.
     */
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Empty public n'args constructor
     */
    public CallAsyncAction()
    ////////////////////////////////////////////////////////////////////////////////////
    {
        // Nothing to do
    }
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Stores the workflow instance id on the workorder and, if the workorder is in
     * preparation, marks it as ready to start.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object args[]) throws MXException, RemoteException
    ////////////////////////////////////////////////////////////////////////////////////
    {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Get the MBO (LSWO) associated to this workflow ...
        LandscapeWorkorderMboRemote lwo = null;
        // Only landscape workorders are processed; for any other MBO, or null, the method just
        // logs entry and exit.
        if(mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
            lwo = (LandscapeWorkorderMboRemote) mbo;

            // Get the workflow object from the argument list and store its WFID on the workorder
            WFInstance wf = (WFInstance) args[1];
            // Relies on args[1] holding the workflow instance; a shorter array or another type at
            // that index fails with a runtime exception before anything is written.
            long workflowInstId = wf.getLong("WFID");
            lwo.setSpecValue(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_WFID.toString(),
                workflowInstId);

            // Check status of the workorder
            String currentStateOfTopWorkorderAsExternalValue =
                lwo.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

            // The column holds the external (displayed) value, so it is mapped to the internal
            // PMZHBCWFSTATUS value before comparing; this keeps the check working whatever text
            // the domain shows.
            String currentStateOfTopWorkorder =
                MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
                    "PMZHBCWFSTATUS",
                    currentStateOfTopWorkorderAsExternalValue);

            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "currentStateOfTopWorkorder="
                + currentStateOfTopWorkorder);
            // Exact, case-sensitive match on the internal value; every other state leaves
            // WFINTSTATUS and WFINTSTATUSDATE untouched and is only logged.
            if("INPREPARATION".compareTo(currentStateOfTopWorkorder) == 0) {
                // Change status of the top workorder that the workflow can be started
                setWorkorderProcessingState(lwo, "READYSTARTTOP");
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Workflow " + workflowInstId
                    + " ready to start");
            } else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString()
                    + "=" + currentStateOfTopWorkorder + " , but expected state is "
                    + "READYSTARTTOP");
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Sets the WFINTSTATUS and WFINTSTATUSDATE fields of an LSWO workorder.
     * 
     * @param workorder LandscapeWorkorderMboRemote
     * @param internalState status value
     * @throws MXException
     * @throws RemoteException
     */
    private static void setWorkorderProcessingState(LandscapeWorkorderMboRemote workorder, String internalState)
    ////////////////////////////////////////////////////////////////////////////////////
        throws RemoteException, MXException {
        final String METHOD = "setWorkorderProcessingState";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        MXServer mxServer = MXServer.getMXServer();
        Translate translator = mxServer.getMaximoDD().getTranslator();
        Date date = mxServer.getDate();
        // The formatted GMT text is used only for the debug log; the stored date is the Date
        // object itself. Pattern kk gives hours 1 to 24, so a timestamp at midnight prints hour
        // 24.
        DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timestampGMT = df.format(date);
        // Reverse of the lookup in applyCustomAction: an internal value such as READYSTARTTOP is
        // turned into the domain's default external value for this workorder's context, and that
        // external text is what gets stored.
        String externalState = translator.toExternalDefaultValue("PMZHBCWFSTATUS", internalState, workorder);
        workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), externalState);
        workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString().toString(), date);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" + externalState);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
