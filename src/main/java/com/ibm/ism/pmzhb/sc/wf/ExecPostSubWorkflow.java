package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

////////////////////////////////////////////////////////////////////////////////////
public class ExecPostSubWorkflow implements ActionCustomClass, MboConstants
////////////////////////////////////////////////////////////////////////////////////
{
    /**
     * Holds the license notice text only; no logic reads it.
     */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    
    private static final Class<?> CLASS = ExecPostSubWorkflow.class;

    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Execute workflow action on mbo, if the workflow process is active.
     * 
     * @param mbo
     * @param wfName
     * @throws RemoteException
     * @throws MXException
     */
    public void executeWorkflowAction(MboRemote mbo, String wfName) throws RemoteException, MXException {
        
        // Starts the named workflow on the MBO, or throws CTJZH0009E if that process is not active
        // for the PMZHBWLSWO object.
        final String METHOD = "executeWorkflowAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
        
        // An empty name is only logged. The activity check below still runs with it and will
        // normally throw.
        if (StringUtil.isEmpty(wfName)) {
            LogHelper.errorNote(LOGGER, CLASS, METHOD, "Value '" + wfName + "' for Parameter 'wfName' is invalid in this context.");
        }

        // Get the workflow service
        WorkFlowServiceRemote wfService = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        // The process is checked against the PMZHBWLSWO object and the MBO's user, whatever type
        // the MBO really is.
        boolean active = wfService.isActiveProcess(
            wfName,
            WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
            mbo.getUserInfo());

        // Initiate workflow, if it is active.
        if (active) {
            wfService.initiateWorkflow(wfName, mbo);
        } else {
            throw new MXApplicationException("ctjzh", "CTJZH0009E_CANT_INIT_WORKFLOW", new String[]{wfName});
        }
        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Retrieves the subworkflow name from the management plan of the workorder
     * and starts it. If the subworkflow cannot be started, a log entry is
     * written to the workorder.
     */
    @Override
    public void applyCustomAction(MboRemote mbo, Object[] args) throws MXException,
        RemoteException {
        final String METHOD = "applyCustomAction";
        LandscapeWorkorderMboRemote wo = null;
        // The null check is redundant because instanceof is already false for null; the else
        // branch covers both cases.
        if (mbo != null && mbo instanceof LandscapeWorkorderMboRemote) {
            wo = (LandscapeWorkorderMboRemote) mbo;

            LogHelper.debugNote(LOGGER, CLASS, METHOD, "*********************************************************************************************");
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "*                                 SUBWORKFLOW START                                         *");
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "*********************************************************************************************");

            // Get the Management Plan that is relevant to this workorder
            ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) wo.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);

            // Get the name of the workflow that we need to start
            String subWfName = managementPlan == null ? null : managementPlan.getString(
                SCMBO.A_PMZHBSMPLN.SUBWORKFLOW_NAME.toString());
            // getMbo(0) returns null if the workorder has no plan; both names then stay null
            // and the start below fails inside the try.
            String mPlanName = managementPlan == null ? null : managementPlan.getString(SCMBO.A_PMZHBSMPLN.NAME.toString());
            
            // Try to start the subworkflow
            try {
                // Every failure from here, including an inactive or empty name, is caught below.
                // The caller's workflow then goes on, and the failure is recorded only in the log.
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "About to run subworkflow with name " + subWfName + " on Management Plan " + mPlanName);
                
                // invoke Workflow by action and associate it with current record.
                executeWorkflowAction(wo, subWfName);
            } catch (Exception e) {
                // Write an error in the activities of the WO ..
                wo.addLogEntry("ctjzh", "CTJZH0014I", new Object[] {subWfName, mPlanName}, "SERVICE");
                
                // And also in the error log ...
                LogHelper.logException(CLASS, "Failed to start subworkflow " + subWfName + " from management plan " + mPlanName, e);
            }

            LogHelper.debugNote(LOGGER, CLASS, METHOD, "*********************************************************************************************");
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "*                                 SUBWORKFLOW START END                                     *");
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "*********************************************************************************************");
        } else {
            LogHelper.warnNote(LOGGER, CLASS, METHOD, "Called with null object or wrong MBO type. Expected LandscapeWorkorder.");
        }
    }
}
