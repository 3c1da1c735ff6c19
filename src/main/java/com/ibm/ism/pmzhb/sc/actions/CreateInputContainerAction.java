/*
 * Action that fills the input container of a landscape workorder for its job plan. It reads the
 * job plan ID and the management plan ID from the workorder's classification attributes and loads
 * that management plan. It then passes the workorder, the job plan ID, its WONUM and its SITEID to
 * the plan's fillInputContainer. The job plan ID is the one the job plan creation action in this
 * package writes to the same attribute, so that action has to run first. Nothing is saved here.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CreateInputContainerAction implements ActionCustomClass {

    /*
     * 
     * LOGGING AND RASRELATED CONSTANTS
     * 
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = CreateInputContainerAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Creates the input container for the job plan stored on this workorder
     * 
     * @param mbo - The landscape workorder
     * @param params - The action invocation parameters
     * @return void
     * @throws RemoteException
     * @throws MXException
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "-----> CREATE INPUT CONTAINER ACTION: START <-----");
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Landscape Workorder Description: "
              + mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));

        LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;

        // Get Job Plan From Classification Attribute
        long jobPlanID = landscapeWorkorder.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID
              .toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Generated Job Plan ID: " + jobPlanID);

        // Get Management Plan From Classification Attribute
        long managementPlanID = landscapeWorkorder
              .getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Management Plan ID: " + managementPlanID);

        // Get the specified management plan MBO
        MboSetRemote managementPlanSet = landscapeWorkorder.getMboSet("__TEMP_MANAGEMENT_PLAN",
              SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(), "PMZHBSMPLNID" + " = " + managementPlanID);
        ManagementPlanMboRemote mgmtPlan = (ManagementPlanMboRemote)managementPlanSet.getMbo(0);

        // Fill the input container for the workorder
        mgmtPlan.fillInputContainer(landscapeWorkorder, jobPlanID, landscapeWorkorder
              .getString("WONUM"), landscapeWorkorder.getString("SITEID"));

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "-----> CREATE INPUT CONTAINER ACTION: END <-----");
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
}
