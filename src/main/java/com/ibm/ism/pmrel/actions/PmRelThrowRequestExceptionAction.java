/*
 * Custom action that always ends by throwing an MXApplicationException with group pmrelrel and key
 * invalidreleaserequest. It changes nothing on the mbo first, so the caller that fired the action
 * gets the exception.
 */
package com.ibm.ism.pmrel.actions;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelThrowRequestExceptionAction implements ActionCustomClass, MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final Class CLASS = PmRelThrowRequestExceptionAction.class;
	
	/** 
	 * Custom Action fired when an invalid release request is made
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) 
		throws MXException, RemoteException 
	{
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		
		PmRelLogHelper.debugNote(CLASS, METHOD, "Throwing invalid request for release exception");
		// The error is given by a group and key rather than by literal text. Because the throw
		// ends the method, no exit trace is written.
		throw new MXApplicationException("pmrelrel", "invalidreleaserequest");
			
	}

}
