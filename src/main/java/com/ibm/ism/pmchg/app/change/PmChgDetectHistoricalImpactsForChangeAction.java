/*
 * Runs detectHistoricalImpacts on the change the action is applied to. A record that is not a
 * PmChgWOChangeRemote only produces the entry and exit debug lines.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Custom class to detect historical impacts on a change
 */
public class PmChgDetectHistoricalImpactsForChangeAction implements
		ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgAutoDetectImpactsAction.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String methodName = "applyCustomAction";

		PmChgLogHelper.debugEntry(CLASS, methodName,
				"Entering applyCustomAction.");

		// The type check is the only guard here; the impact detection itself is done by the change
		// object.
		if (mbo instanceof PmChgWOChangeRemote) {
			PmChgWOChangeRemote change = (PmChgWOChangeRemote) mbo;
			change.detectHistoricalImpacts();
		}

		PmChgLogHelper.debugExit(CLASS, methodName,
				"Exiting applyCustomAction.");

	}

}
