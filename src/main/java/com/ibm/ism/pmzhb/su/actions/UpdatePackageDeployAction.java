/*
 * Marks the deployment of an update package as applied for a landscape work order. Records of any
 * other type pass through with nothing done. For a landscape work order, the deployment is found
 * through the top landscape work order of its hierarchy rather than the one passed in. The
 * deployment then updates the service using the original work order, and after that its status
 * becomes APPLIED.
 */
package com.ibm.ism.pmzhb.su.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class UpdatePackageDeployAction implements ActionCustomClass {

	static final String IBM_COPYRIGHT =	"Licensed Materials - Property of IBM\n" + // NO I18N
        "5724-W78\n" + // NO I18N
        "(C) Copyright IBM Corp. 2010\n" + // NO I18N
        "All Rights Reserved\n" + // NO I18N
        "US Government Users Restricted Rights - Use, duplication or\n" + // NO I18N
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	// NO I18N
	
	private static final Class CLASS = UpdatePackageDeployAction.class;
	private static final String LOGGER = "maximo.application.pmzhb"; // NO I18N
	
	public UpdatePackageDeployAction() {
		
	}
	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction"; // NO I18N
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null); // NO I18N

		if (mbo instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "lswo wonum=" + lswo.getString("WONUM"));
			// The deployment relationship is read from the top work order, so a child work order
			// acts on the deployment record held by its top work order.
			LandscapeWorkorderMboRemote tlswo = lswo.getTopLandscapeWorkorder();
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "top lswo wonum=" + tlswo.getString("WONUM"));

			UpdatePackageDeploymentMboRemote updatePackageDeploy = (UpdatePackageDeploymentMboRemote) tlswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEDEPLOYREL.toString()).getMbo(0);

			LogHelper.debugNote(LOGGER, CLASS, METHOD, "updatePackage deployment id=" + updatePackageDeploy.getUniqueIDValue());
			// The original work order, not the top one, is handed to updateService; if that call
			// throws, changeMaxStatus is never reached and the deployment keeps its old status.
			updatePackageDeploy.updateService(lswo);
			updatePackageDeploy.changeMaxStatus("APPLIED", null, null);
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); // NO I18N
	}

}
