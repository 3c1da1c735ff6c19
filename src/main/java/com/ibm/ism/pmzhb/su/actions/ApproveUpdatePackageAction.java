/*
 * Approves the update package of a landscape work order and then sets the work order to approved
 * status. The package is the first record of the PMZHB*PMZHBUPKG relationship and is approved
 * through its own approve method. The work order's status is changed only after that call returns.
 */
package com.ibm.ism.pmzhb.su.actions;

import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ApproveUpdatePackageAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT =	"Licensed Materials - Property of IBM\n" + // NO I18N
	        "5724-W78\n" + // NO I18N
	        "(C) Copyright IBM Corp. 2010\n" + // NO I18N
	        "All Rights Reserved\n" + // NO I18N
	        "US Government Users Restricted Rights - Use, duplication or\n" + // NO I18N
	        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	// NO I18N

	private static final Class CLASS = ApproveUpdatePackageAction.class;
	private static final String LOGGER = "maximo.application.pmzhb"; // NO I18N
	
	public ApproveUpdatePackageAction() {
		
	}

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction"; // NO I18N
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // NO I18N

		MXServer mxServer = MXServer.getMXServer();
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
		// The relationship is named by a literal here rather than a generated constant; only the
		// first related package is approved.
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) mbo.getMboSet("PMZHB*PMZHBUPKG").getMbo(0);
		
		/* Approve the update package and change status of workorder to approved */
		updatePackage.approve();		
		// APPR is translated to its external wostatus synonym, and NOACCESSCHECK lets the status
		// change go through without checking the user's access.
		lswo.changeStatus(mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "APPR", lswo), MXServer.getMXServer().getDate(), "", MboConstants.NOACCESSCHECK);		
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); // NO I18N
	}

}
