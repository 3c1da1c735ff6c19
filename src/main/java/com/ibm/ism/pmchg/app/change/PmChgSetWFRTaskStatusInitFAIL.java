package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Called when the INITFAIL launchpoint point is encountered.
 */
public class PmChgSetWFRTaskStatusInitFAIL implements ActionCustomClass,
		MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	private final static Class CLASS = PmChgSetWFRTaskStatusInitFAIL.class;

	/**
	 * Called when the INITFAIL launchpoint point is encountered.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "entering customAction", "");

		// Any related request blocks the FAIL handling.
		MboRemote relatedTask = mbo.getMboSet("PMCHGRELREQS").getMbo(0);

		/* Nothing to do while related requests exist. */
		if (relatedTask != null) {

			return;

		}// if end

		/* Nothing to do while related releases exist. */
		MboRemote isActive = mbo.getMboSet("PMCHGRELATEDREL").getMbo(0);

		if (isActive != null) {

			return;

		}// if end

		// Reached only when there are no related requests and no related releases.
		PmChgSetWFRTaskStatusCOMP.setTASKStatus(mbo, params, "FAIL");

		PmChgLogHelper.debugExit(CLASS, "exiting customAction", "");

	}// applyCustomAction end

}// class end
