package com.ibm.ism.pmzhb.common.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Custom action run by an escalation that moves the service instance of a landscape workorder
 * to TRANSITION and starts the management plan of the workorder.
 */
public class StartManagementPlanByEscalationAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = StartManagementPlanByEscalationAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public void applyCustomAction(MboRemote mbo, Object[] args)
			throws MXException, RemoteException {

		String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();
		LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote)mbo;

		// The status field holds the external (display) value, so it is translated to the internal
		// PMZHBCWFSTATUS value before comparing; comparing the raw string would break when
		// synonyms differ.
		String currentStateAsExternalValue = workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
		String currentState = translator.toInternalString("PMZHBCWFSTATUS", currentStateAsExternalValue);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Current work order state=" + currentState);

	    if("READYSTARTTOP".equals(currentState)) {
	    	// Only when the internal workflow status is READYSTARTTOP the management plan is started.

			ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote)workorder.getMboSet("PMZHB@PMZHBSSVCI").getMbo(0);

			// A failed status change is only logged, not rethrown, so the management plan below is
			// still started even when the service instance could not move to TRANSITION.
			try {

				// First check if the Service Instance can have status value = TRANSITION
				serviceInstance.canChangeMaxStatus("TRANSITION");

				// Second, have the Service Instance status changed to TRANSITION
				serviceInstance.changeMaxStatus("TRANSITION", null, null);

			} catch (Exception e) {
				LogHelper.logException(CLASS, "Can't change status to TRANSITION", e);
			}

	    	LogHelper.debugNote(LOGGER, CLASS, METHOD, "Start Management Plan");
	    	// Runs regardless of the outcome of the status change above, but only for
	    	// READYSTARTTOP work orders.
	    	workorder.startManagementPlan();
	    }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}

}
