/*
 * Moves the update package of the current record to WAPPR status. The package is the first record
 * of the PMZHB*PMZHBUPKG relationship. The incoming record is never cast, so any record type that
 * defines that relationship can use this action.
 */
package com.ibm.ism.pmzhb.su.actions;

import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class UpdatePackageStatusChangeToWAPPRAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT =	"Licensed Materials - Property of IBM\n" + // NO I18N
	        "5724-W78\n" + // NO I18N
	        "(C) Copyright IBM Corp. 2010\n" + // NO I18N
	        "All Rights Reserved\n" + // NO I18N
	        "US Government Users Restricted Rights - Use, duplication or\n" + // NO I18N
	        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	// NO I18N

	private static final Class CLASS = UpdatePackageStatusChangeToWAPPRAction.class;	
	private static final String LOGGER = "maximo.application.pmzhb"; // NO I18N

	public UpdatePackageStatusChangeToWAPPRAction() {
		
	}

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction"; // NO I18N
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // NO I18N
		
		// Only the first related package changes status, and nothing checks that the set is
		// non-empty.
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) mbo.getMboSet("PMZHB*PMZHBUPKG").getMbo(0);
		updatePackage.changeMaxStatus("WAPPR", null, null);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); // NO I18N
	}

}
