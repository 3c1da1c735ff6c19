/*
 * Runs the shared task routine with FAIL. In-progress tasks of the change keep their status, and
 * when all tasks were in progress the change's release state is still set to STOP.
 */
package com.ibm.ism.pmchg.app.change;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgSetWFRTaskStatusFAIL implements ActionCustomClass,
		MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	private final static Class CLASS = PmChgSetWFRTaskStatusFAIL.class;

	/**
	 * Called when the FAIL launchpoint point is encountered.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		// params is passed through, but the shared routine never reads it.
		PmChgSetWFRTaskStatusCOMP.setTASKStatus(mbo, params, "FAIL");

	}// applyCustomAction end

}// class end
