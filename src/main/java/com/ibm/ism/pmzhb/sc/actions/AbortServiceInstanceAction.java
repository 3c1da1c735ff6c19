/*
 * Action run on a landscape workorder that acts only when the workorder is the top one and its
 * workflow status translates internally to INPREPARATION. In that case it moves the workorder to
 * the COMP work order status and sets its workflow status to CANCELREQ, stamping both with the
 * current server date. Any other workorder passes through with nothing changed apart from debug
 * logging. The related service instance is only read, for its name and status in the log; it is
 * not changed here.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AbortServiceInstanceAction implements ActionCustomClass {

    /*
     * 
     * LOGGING AND RASRELATED CONSTANTS
     * 
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    /**
     * Class and logger name passed to each LogHelper call in this class, so its debug output goes
     * to the shared pmzhb logger.
     */
    private static final Class CLASS = AbortServiceInstanceAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Abort the service instance of a top landscape workorder that is still in preparation.
     * 
     * @param mbo - The landscape workorder
     * @param params - The action invocation parameters
     * @return void
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String METHOD = "execute";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        MXServer mxServer = MXServer.getMXServer();
        // The translator maps between the internal values of a value list and the external,
        // possibly site-specific, values stored on records; the check below compares internal
        // values so it holds whatever synonym a site shows.
        Translate translator = mxServer.getMaximoDD().getTranslator();

        LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) mbo;
        String currentStateOfWorkorderAsExternalValue = workorder
              .getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
        // Converts the stored workflow status to its internal value in the PMZHBCWFSTATUS list,
        // which is what the INPREPARATION comparison needs.
        String currentStateOfWorkorder = translator.toInternalString("PMZHBCWFSTATUS",
              currentStateOfWorkorderAsExternalValue);

        boolean isTopWorkorder = workorder.isTop();

        // Find service instance associated with landscape workorder
        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)workorder.getMboSet(
              WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // getMbo(0) yields null when the relationship finds no service instance, so name and
        // status fall back to null and are logged as null instead of failing.
        String serviceInstanceName = (serviceInstance == null) ? null : serviceInstance
              .getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
        String serviceInstanceStatusAsExternalValue = (serviceInstance == null) ? null
              : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
        String serviceInstanceStatus = (serviceInstanceStatusAsExternalValue == null) ? null : translator
              .toInternalString("PMZHBSISTATUS", serviceInstanceStatusAsExternalValue);

        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "="
              + workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "="
              + currentStateOfWorkorder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + "="
              + workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()));
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isTopWorkorder=" + isTopWorkorder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceName=" + serviceInstanceName);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceStatus=" + serviceInstanceStatus);

        // Only the top workorder is acted on; any other workorder leaves after the logging with
        // nothing changed.
        if (isTopWorkorder) {

            /*
             * IN PREPARATION means that the service instance is currently being prepared.
             */
            if ("INPREPARATION".compareTo(currentStateOfWorkorder) == 0) {
                Date date = MXServer.getMXServer().getDate();
                // kk prints hours 1 to 24, so a time five minutes after midnight shows as 24:05,
                // not 00:05; the formatted string only feeds the log below, while the stored
                // status date is the Date object itself.
                DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                String timestampGMT = df.format(date);

                // Complete the workorder
                workorder.changeStatus(MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue(
                        "wostatus", "COMP", workorder), date, null);

                // Set the workflow status to cancel requested, together with its status date
                String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue(
                      "PMZHBCWFSTATUS", "CANCELREQ", workorder);
                // Stored as the external value, matching how the status is read back and
                // translated at the top of this method.
                workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);
                workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to="
                      + newStateOfWorkorderAsExternalValue);
                LogHelper
                      .debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to="
                            + timestampGMT);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
