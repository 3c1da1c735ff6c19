package com.ibm.ism.pmrel.workorder;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Action class whose applyCustomAction only logs entry and exit and changes no record.
 */
public class PmRelCreateReleaseRequest implements ActionCustomClass,
		MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/** Public Constructor for the Action extension
	 * @see PmRelLogHelper#debugEntry(Class, String, String)
	 * @see PmRelLogHelper#debugExit(Class, String, String)
	 */
	public PmRelCreateReleaseRequest() {
		// The constructor logs only an exit, with no matching entry.
		PmRelLogHelper.debugExit(CLASS,"constructor","");
	}

	/**
	 * Required Method for ActionCustomClass
	 * @param mbo the record the action runs on
	 * @param params optional parameters, if necessary
	 */

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		// The method body does nothing between the entry and exit logs, so running this action has
		// no effect on the data.
		String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		
		
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}

	private static final Class CLASS = PmRelCreateReleaseRequest.class;
}
