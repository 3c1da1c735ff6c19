package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validation action that throws instead of returning when the workorder is not approved, and so
 * stops the action chain that calls it.
 */
public class ApprovalValidationAction implements ActionCustomClass {

    /*
     * 
     * LOGGING AND RASRELATED CONSTANTS
     * 
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = ApprovalValidationAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Checks that the landscape workorder is approved. For an initial provisioning the attached service instance must
     * be approved too.
     * 
     * @param mbo - The landscape workorder mbo
     * @param params - The action invocation parameters
     * @return void
     * @throws MXException
     * @throws RemoteException
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String METHOD = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;
        // Each relation takes its first row only. If the service instance or the management plan
        // is missing, every branch below ends in a NullPointerException instead of the message.
        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)mbo.getMboSet(
              WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // Look up the management plan to know if this is an initial provisioning
        ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)landscapeWorkorder.getMboSet(
              "PMZHB@PMZHBSMPLN").getMbo(0);

        // The internal status is compared ignoring case. The service instance status below is
        // compared case-sensitively.
        if (landscapeWorkorder.getInternalStatus().equalsIgnoreCase("APPR")) {
            if (managementPlan.isInitialProvisioning()) {
                if (!serviceInstance.getInternalStatus().equals("APPROVED")) {
                    String[] params2 = { serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString()) };

                    throw new MXApplicationException("ctjzh",
                          "CTJZH0014E_NO_APPROVE_INSTANCE", params2);
                }
            }
        }
        else {

            // The workorder must be in status APPR
            String mplanName = managementPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
            String serviceInstanceName = serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
            // Message parameters for CTJZH0008E, in the order management plan name, then service
            // instance name.
            String[] fake = { mplanName, serviceInstanceName };
            throw new MXApplicationException("ctjzh", "CTJZH0008E_NO_APPROVE",
                  fake);

        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }
}
