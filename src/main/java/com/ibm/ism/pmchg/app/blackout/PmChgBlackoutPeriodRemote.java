package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * This interface remotely exposes a set of methods customized specifically for
 * blackout period business objects.
 */
public interface PmChgBlackoutPeriodRemote extends MboRemote {

	/**
	 * Entry point for linking CIs from other applications; it relies on the remote interface.
	 */
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Creates and ties CI blackout periods to a set of CI business objects.
	 * 
	 * @param ciset
	 *            A vector of CI business objects.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void linkCIsToBlackoutPeriod(Vector ciset) throws MXException,
			RemoteException;
}
