package com.ibm.ism.pmchg.app.blackout;

import psdi.mbo.MboSetRemote;

/**
 * This interface initially exposes the methods found on the
 * MboSetRemoteInterface but can be easily customized since this is our
 * extension model.
 */
public interface PmChgBlackoutPeriodStatusSetRemote extends MboSetRemote {
	/**
	 * Remote type for the status history set; adds no methods to MboSetRemote.
	 */
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
