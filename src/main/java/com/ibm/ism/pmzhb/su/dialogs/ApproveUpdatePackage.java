/*
 * Approves the update package linked to the current landscape workorder from a dialog. The
 * package's approve() runs first. The workorder is then moved to the external wostatus value for
 * APPR, with no access check. The two approval tables are refreshed before the main bean fires a
 * structure change and saves, so the screen and the stored data reflect the new statuses.
 */
package com.ibm.ism.pmzhb.su.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.su.databeans.UpdatePackageHelper;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ApproveUpdatePackage extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// Constants
	private static final Class CLASS = ApproveUpdatePackage.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Approve Update Package.
	 */
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		MXServer mxServer = MXServer.getMXServer();

		// Retrieve Landscape Workorder.
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) app.getDataBean().getMbo();
		// Retrieve the update package
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEREL.toString()).getMbo(0);

		// Set the updatePackage status to Approved
		updatePackage.approve();

		// Set the workorder status
		lswo.changeStatus(
				mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "APPR", lswo),
				MXServer.getMXServer().getDate(),
				"",
				MboConstants.NOACCESSCHECK);

		// Refresh UI Tables
		UpdatePackageHelper.refreshUITable(app, "updatepackage_table_mplan_approve");
		// Both tables shown in the approve dialog are refreshed by their control ids, so they show
		// the package state after approval.
		UpdatePackageHelper.refreshUITable(app, "updatepackage_table_toponode_approve");
		
		// Save
		app.getDataBean().fireStructureChangedEvent();
		// The save comes last so the package approval and the workorder status change are written
		// together.
		app.getDataBean().save();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;	
	}
}
