package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Starts the management plan of a landscape workorder and, for an initial
 * provisioning, moves the service deployment instance to TRANSITION.
 */
public class ExecuteJobPlanAction implements ActionCustomClass {
	
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Acme Systems\n" +
        "5724-W78\n" +
        "(C) Copyright Acme Systems 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Acme Systems";


	private static final Class CLASS = ExecuteJobPlanAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Expects a landscape workorder; any other MBO fails the cast before either step runs. Both
	 * steps log and swallow their errors.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		
		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote)mbo;
		
		try {
			landscapeWorkorder.startManagementPlan();
		} catch (Exception e) {
			LogHelper.logException(CLASS, "Trouble executing Jobplan", e);
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
			return;
		}
		
		// Runs only when the plan was started, so the instance moves to TRANSITION only with
		// a started plan.
		try {
			// Only the first management plan of the relationship is checked.
			ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote) landscapeWorkorder.getMboSet("PMZHB@PMZHBSMPLN").getMbo(0);
			if(managementPlan.isInitialProvisioning()) {
				/*
				 * Updating service deployment instance state for initial provisioning
				 */
				ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
				serviceInstance.changeMaxStatus("TRANSITION", null, null);
			}
		} catch (Exception e) {
			LogHelper.logException(CLASS, "Trouble changing state of Service Deployment Instance", e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}
}
