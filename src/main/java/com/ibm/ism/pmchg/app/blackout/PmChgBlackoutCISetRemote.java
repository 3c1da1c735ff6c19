package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Blackout CI set entity that provides information about the CIs
 * of a blackout period.
 */
public interface PmChgBlackoutCISetRemote extends MboSetRemote {
	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Returns true if we have a CI in our list of stored CI for these blackout period.
	 * @param cinum
	 * @return true if the CI is in the set, ignoring case
	 */
	public boolean contains(String cinum) throws MXException , RemoteException;
}
