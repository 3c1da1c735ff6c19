/*
 * Custom action that writes the user name from the mbo's own user info into its OWNER field. The
 * write uses flags 11L and happens only when user info is present.
 */
package com.ibm.ism.pmrel.actions;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class PmRelSetOwner implements ActionCustomClass, MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmRelSetOwner.class;
	
	/** 
	 * Custom Action fired to set the owner field on the mbo to the 
	 * current user
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) 
		throws MXException, RemoteException 
	{
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		// This is the user of the mbo's session, not the system user.
		UserInfo currentUser = mbo.getUserInfo();
		
		// With no user info, OWNER is left as it was and the action only writes its trace lines.
		if(currentUser != null)
		{
			// getUserInfo is called again here, and the same object was already null-checked
			// above.
			String currentUserName = mbo.getUserInfo().getUserName();
			PmRelLogHelper.debugNote(CLASS, METHOD, "Setting OWNER to current user: " + currentUserName);
			// no validation, no access check, no action
			mbo.setValue("OWNER", currentUserName, 11L);
		}
		
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}

}
