package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivityRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Custom class to detect historical impacts on the parent change of an activity
 */
public class PmChgDetectHistoricalImpactsAction implements ActionCustomClass,
		MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Log entries are attributed to PmChgAutoDetectImpactsAction, not to this class.
	 */
	private static final Class CLASS = PmChgAutoDetectImpactsAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String methodName = "applyCustomAction";

		PmChgLogHelper.debugEntry(CLASS, methodName,
				"Entering applyCustomAction.");

		if (mbo instanceof WOActivityRemote) {			
			// Takes the first PMCHGPARENTCHG record and casts it. Nothing is done if there is no parent;
			// it fails if the parent is not a PmChgWOChangeRemote.
			MboSetRemote parentWOs = mbo.getMboSet("PMCHGPARENTCHG");
			PmChgWOChangeRemote parentWO = (PmChgWOChangeRemote) parentWOs
					.getMbo(0);
			if (parentWO != null) {
			PmChgLogHelper.debugNote(CLASS, methodName,
					"getting the tasks for change "
							+ parentWO.getString("wonum"));
			parentWO.detectHistoricalImpacts();
			}
		}
		PmChgLogHelper.debugExit(CLASS, methodName,
				"Exiting applyCustomAction.");
	}

}
