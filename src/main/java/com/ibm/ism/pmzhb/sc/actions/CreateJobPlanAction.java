/*
 * Action that generates a job plan for a landscape workorder from the management plan named in its
 * classification attributes. It loads a management plan set from the server and picks the plan by
 * its unique ID. It asks that plan to generate a job plan for the workorder, writes the returned
 * job plan ID back to the workorder's job plan attribute, and saves the management plan set. If
 * either the set or the plan is not found, it logs an error and returns without changes. The
 * stored ID is what the input container action reads later.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class CreateJobPlanAction implements ActionCustomClass {

    /*
     * 
     * LOGGING AND RASRELATED CONSTANTS
     * 
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final Class CLASS = CreateJobPlanAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Creates a job plan for a given workorder from its management plan
     * 
     * @param mbo - The landscape workorder
     * @param params - The action invocation parameters
     * @return void
     * @throws MXException
     * @throws RemoteException
     */
    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "-----> START CREATE A JOB PLAN <-----");
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Landscape Workorder Description: "
              + mbo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()));

        // Cast to Landscape Workorder MBO
        LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;

        // Get Management Plan From Classification Attribute
        long mgmPlanId = landscapeWorkorder
              .getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBSMPLNID.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Management Plan ID: " + mgmPlanId);

        // Get the specific management plan object
        MboSetRemote managementPlanSet = MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSMPLN.PMZHBSMPLN.toString(), mbo);
        if (managementPlanSet == null) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Management Plan Not found");
            LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
            return;
        }

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "Triggering job plan generation");
        // getMboForUniqueId matches on the record's unique ID, so the classification value has to
        // hold that ID; a null result stops the action before any job plan is generated.
        ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)managementPlanSet.getMboForUniqueId(mgmPlanId);
        if (managementPlan == null) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Management Plan Not found");
            LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
            return;
        }
        // Generate job plan
        long generatedJPID = managementPlan.generateJobPlan(landscapeWorkorder);

        // Save job plan ID to landscape workorder
        WorkorderHelper.setNumSpecAttr(landscapeWorkorder,
              COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_JOBPLANID.toString(), new Double(generatedJPID));

        // Save management plan
        managementPlanSet.save();

        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "-----> END CREATE A JOB PLAN <-----");
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
}
