/*
 * Returns the update package of the current record to DESIGN status. The PMZHB*PMZHBUPKG
 * relationship of the incoming record is read, the number of packages it holds is logged, and only
 * the first package has its status changed.
 */
package com.ibm.ism.pmzhb.su.actions;

import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class UpdatePackageStatusChangeToDesignAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT =	"Licensed Materials - Property of IBM\n" + // NO I18N
	        "5724-W78\n" + // NO I18N
	        "(C) Copyright IBM Corp. 2010\n" + // NO I18N
	        "All Rights Reserved\n" + // NO I18N
	        "US Government Users Restricted Rights - Use, duplication or\n" + // NO I18N
	        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	// NO I18N

	private static final Class CLASS = UpdatePackageStatusChangeToDesignAction.class;	
	private static final String LOGGER = "maximo.application.pmzhb"; // NO I18N
	
	public UpdatePackageStatusChangeToDesignAction() {
		
	}

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction"; // NO I18N
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // NO I18N
		
		final MboSetRemote updatePackages = mbo.getMboSet("PMZHB*PMZHBUPKG");
		// The count is used only for this debug note; a count above one still changes only the
		// first package.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Number Update Packages found is=" + updatePackages.count()); // NO I18N

		// No count check guards this call, so the action depends on the relationship yielding at
		// least one package.
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) updatePackages.getMbo(0);
		updatePackage.changeMaxStatus("DESIGN", null, null);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); // NO I18N
	}

}
