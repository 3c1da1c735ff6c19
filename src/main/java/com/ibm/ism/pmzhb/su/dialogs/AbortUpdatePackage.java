/*
 * Cancels the update package attached to the current landscape workorder from a dialog. The
 * workorder is taken from the application's main bean, and its first related update package is set
 * to CANCELED. The workorder then moves to the external value of COMP, and its workflow
 * integration status and date are set. All of this is persisted by one save at the end.
 */
package com.ibm.ism.pmzhb.su.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class AbortUpdatePackage extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// Constants
	private static final Class CLASS = AbortUpdatePackage.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Abort Update Package.
	 */
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// One server handle serves both the domain translator and the current date.
		MXServer mxServer = MXServer.getMXServer();

		// Retrieve Landscape Workorder.
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) app.getDataBean().getMbo();
		// Retrieve the update package
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEREL.toString()).getMbo(0);
		// Set the update package status to canceled
		updatePackage.changeMaxStatus("CANCELED", null, null);

		// Set the workorder status to complete
		lswo.changeStatus(
				mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "COMP", lswo),
				MXServer.getMXServer().getDate(),
				"",
				MboConstants.NOACCESSCHECK);

		// Set the workflow integration status to cancel requested
		String newStateOfWorkorderAsExternalValue = mxServer.getMaximoDD().getTranslator()
		.toExternalDefaultValue(
				"PMZHBCWFSTATUS", 
				"CANCELREQ",
				lswo);
		// The CANCELREQ internal value is translated to the PMZHBCWFSTATUS external value before
		// it is stored, as with the workorder status.
		lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);
		lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), mxServer.getDate());
		
		// The structure-changed event lets the screen redraw after the status changes. The save
		// that follows then commits the package, the workorder and the integration fields
		// together.
		app.getDataBean().fireStructureChangedEvent();
		app.getDataBean().save();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// The value 1 is returned whatever the outcome, since any failure leaves the method as an
		// exception.
		return 1;	
	}
}
