package com.ibm.ism.pmchg.app.blackout;

import psdi.mbo.MboSetRemote;

/**
 * This interface initially exposes the methods found on the MboSetRemote but
 * can be easily customized since this is our extension model.
 */
public interface PmChgBlackoutPeriodSetRemote extends MboSetRemote {
	/**
	 * Extends MboSetRemote without adding methods; kept as the remote type for blackout period
	 * sets.
	 */
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
