/*
 * Custom action that always ends by throwing an MXApplicationException with group pmrelrel and key
 * invalidreleaserequeststate. It is the same as PmRelThrowRequestExceptionAction except for the
 * message key.
 */
package com.ibm.ism.pmrel.actions;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelThrowRequestStateExceptionAction implements ActionCustomClass, MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmRelThrowRequestStateExceptionAction.class;
	
	/** 
	 * Custom Action fired to throw an invalid state exception
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) 
		throws MXException, RemoteException 
	{
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

	
		PmRelLogHelper.debugNote(CLASS, METHOD, "Throwing invalid request for release state exception");
		// The throw ends the method, so the debugExit that the other actions write never runs
		// here. The caller gets this exception instead.
		throw new MXApplicationException("pmrelrel", "invalidreleaserequeststate");
	
	}

	
}
