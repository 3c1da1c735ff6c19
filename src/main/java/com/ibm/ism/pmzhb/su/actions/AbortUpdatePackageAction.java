/*
 * Cancels the update package of a landscape work order and closes the work order. The incoming
 * record is cast to a landscape work order, and its update-package relationship supplies the
 * package, which is set to CANCELED. The work order then takes the external value of COMP as its
 * status. Its workflow integration status becomes the external value of CANCELREQ, stamped with
 * the current server date.
 */
package com.ibm.ism.pmzhb.su.actions;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AbortUpdatePackageAction implements ActionCustomClass {
	
	static final String IBM_COPYRIGHT =	"Licensed Materials - Property of IBM\n" + // NO I18N
	        "5724-W78\n" + // NO I18N
	        "(C) Copyright IBM Corp. 2010\n" + // NO I18N
	        "All Rights Reserved\n" + // NO I18N
	        "US Government Users Restricted Rights - Use, duplication or\n" + // NO I18N
	        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	// NO I18N

	/**
	 * Class and logger category passed to each LogHelper call so entry and exit notes land under
	 * the pmzhb logger.
	 */
	private static final Class CLASS = AbortUpdatePackageAction.class;	
	private static final String LOGGER = "maximo.application.pmzhb"; // NO I18N
	
	public AbortUpdatePackageAction() {
		
	}

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction"; // NO I18N
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); // NO I18N
		
		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();
		
		LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote) mbo;
		// Only the first record of the relationship is cancelled; any further packages in the set
		// stay untouched.
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWUPDATEPACKAGEREL.toString()).getMbo(0);
		
		updatePackage.changeMaxStatus("CANCELED", null, null);
		// changeStatus takes the site's external synonym, so the internal COMP value is translated
		// through the wostatus domain first.
		lswo.changeStatus(mxServer.getMaximoDD().getTranslator().toExternalDefaultValue("wostatus", "COMP", lswo), MXServer.getMXServer().getDate(), "", 3L);
		String newStateOfWorkorderAsExternalValue = translator.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELREQ", lswo);
		// The status and its date are set together so the two fields always describe the same
		// change.
		lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(), newStateOfWorkorderAsExternalValue);
		lswo.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), mxServer.getDate());
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); // NO I18N
	}

}
