/*
 * Sets the internal service instance status on the workorder's related status record to APPROVED,
 * but only when the workorder's status translates to the internal value APPR; otherwise nothing is
 * changed. External values of the workflow state and the status are converted to internal values
 * through the data dictionary translator, so the check does not depend on the displayed synonym.
 * The remaining reads exist only for debug logging.
 */
package com.ibm.ism.pmzhb.sc.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Implementation of Maximo Workflow Action which sets the internal service instance
 * state of a landscape workorder to APPROVED when the workorder status is APPR.
 */
public class SetIntSIStateApprovedAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT =
	    "Licensed Materials - Property of IBM\n" +
	    "5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\n" +
	    "All Rights Reserved\n" +
	    "US Government Users Restricted Rights - Use, duplication or\n" +
	    " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * deliver the current class reference
	 */
	private static final Class CLASS = SetIntSIStateApprovedAction.class;
	
	/**
	 * the logger name 
	 */
	private static final String LOGGER = "maximo.application.pmzhb";

	 /**
     * {@inheritDoc}
     */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {

		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();
		// The translator maps the external values stored on records to the internal values of a
		// value list.
		Translate translator = mxServer.getMaximoDD().getTranslator();

		// Get Landscape Workorder
		LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) mbo;

		String currentStateOfWorkorderAsExternalValue = landscapeWorkorder
			.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());

		// The workflow state comes from the PMZHBCWFSTATUS list and is used only in the log line
		// below.
		String currentStateOfWorkorder = translator.toInternalString(
				"PMZHBCWFSTATUS", currentStateOfWorkorderAsExternalValue);

		String currentStatusOfWorkorderAsExternalValue = landscapeWorkorder
			.getString(WASMBO.A_PMZHBWLSWO.STATUS.toString());

		// Any external status that is a synonym of APPR in the wostatus list yields APPR here and
		// passes the check.
		String currentStatusOfWorkorder = translator.toInternalString(
				"wostatus", currentStatusOfWorkorderAsExternalValue);

		// Only the first row of the status relationship is read and updated.
		LandscapeWorkorderStatusMboRemote lswoStatus = (LandscapeWorkorderStatusMboRemote)
				landscapeWorkorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWLSWOSTATUSREL.toString()).getMbo(0);

		String lswoStatusValue = lswoStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString());

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "="
				+ landscapeWorkorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "="
				+ currentStateOfWorkorder);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.STATUS.toString() + "="
				+ currentStatusOfWorkorder);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + "="
				+ landscapeWorkorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString()));

		LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString() + "="
				+ lswoStatusValue);

		// This is an exact string match; for any other internal status the status record keeps its
		// current value and nothing more is logged.
		if ("APPR".compareTo(currentStatusOfWorkorder) == 0) {
			lswoStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString(), "APPROVED");
			// The value is read back after setValue, so the log shows what the record now holds.
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " + WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString() + "="
					+ lswoStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString()));
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
		
}
