/*
 * An action hook that starts conflict detection on a change record. The framework calls
 * applyCustomAction with the target object. If that object is a PmChgWOChangeRemote,
 * detectConflicts runs on it; any other object is skipped, with only a debug note. The params
 * array is never read. Exceptions from detectConflicts pass straight to the caller without being
 * logged here.
 */
package com.ibm.ism.pmchg.app.conflict;

import com.ibm.ism.pmchg.app.change.PmChgWOChangeRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgChangeConflictDetectionAction implements ActionCustomClass, MboConstants	{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    /**
     * Passed to every logging call so that each entry names this class.
     */
    private static final Class CLASS = PmChgChangeConflictDetectionAction.class;
    
    /**
     * Application of custom class code to remote MBO object.
     * @throws MXException, RemoteException
     */	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		// The type test guards the cast, so a record that is not a change causes no error and only
		// reaches the debug note below.
		if (mbo instanceof PmChgWOChangeRemote) {
			PmChgWOChangeRemote chgMbo = (PmChgWOChangeRemote) mbo;
			// Checking the debug flag first avoids building the wonum and siteid message when
			// debug logging is off.
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "Change " + chgMbo.getString("wonum") + ", site " + chgMbo.getString("siteid"));
			chgMbo.detectConflicts();
		} else {
			if (PmChgLogHelper.isDebugEnabled())
				PmChgLogHelper.debugNote(CLASS, METHOD, "MBO is not a workorder change - do not process");
		}	
		if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
