/*
 * Action that sets a landscape workorder to the APPR work order status and then tries to move its
 * related service instance to APPROVED. The workorder change runs first. A service instance that
 * cannot take the new status is left as it is and only noted in the debug log, so the action does
 * not fail because of it.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ApproveServiceInstanceAction implements ActionCustomClass {

    /*
     * 
     * LOGGING AND RASRELATED CONSTANTS
     * 
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = ApproveServiceInstanceAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Mark the landscape workorder as approved and approve the attached service instance too, if its status can be
     * changed.
     * 
     * @param mbo - The landscape workorder
     * @param params - The action invocation parameters
     * @return void
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        MXServer mxServer = MXServer.getMXServer();
        LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;
        // APPR is converted to its default external value for this workorder's context, and the
        // server date is used as the status date.
        landscapeWorkorder.changeStatus(mxServer.getMaximoDD().getTranslator().toExternalDefaultValue(
              "wostatus", "APPR", landscapeWorkorder), MXServer.getMXServer()
              .getDate(), null);

        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)mbo.getMboSet(
              WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);

        // Every exception in this block is caught; a refused approval only leaves a debug note,
        // and the APPR status already set on the workorder stays in place.
        try {
            // If this check throws, the changeMaxStatus call below is skipped and control goes
            // straight to the catch block.
            serviceInstance.canChangeMaxStatus("APPROVED");
            // Approve the service instance associated with this workorder
            serviceInstance.changeMaxStatus("APPROVED", null, null);
        }
        catch (Exception e) {
            String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Can't change state of " + serviceInstanceName + " to state "
                  + "APPROVED");
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
