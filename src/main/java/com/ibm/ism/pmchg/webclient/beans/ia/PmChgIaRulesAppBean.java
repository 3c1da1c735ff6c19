/*
 * Application bean for the impact rules. Its SAVE wraps the standard save in debug ENTRY and EXIT
 * notes and returns the standard result unchanged.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PmChgIaRulesAppBean extends AppBean implements MboConstants {

	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Acme Software" + "\n"
			+ "5725-E24" + "\n"
			+ "(C)Copyright Acme Software "
			+ "2007, 2012" + ".\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with Acme Software.\n\n";

	private static final Class CLASS = PmChgIaRulesAppBean.class;

	@Override
	public int SAVE() throws RemoteException, MXException {
		final String METHOD = "SAVE";
		PmChgLogHelper.debugNote(CLASS, METHOD, "ENTRY");
		
		// If the parent save throws, the exception propagates and the EXIT note is never written.
		final int result = super.SAVE();
		PmChgLogHelper.debugNote(CLASS, METHOD, "EXIT");
		return result;
	}
}
