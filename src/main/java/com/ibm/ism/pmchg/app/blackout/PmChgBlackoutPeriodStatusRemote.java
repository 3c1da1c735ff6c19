package com.ibm.ism.pmchg.app.blackout;

import psdi.mbo.MboRemote;

/**
 * This interface initially exposes the methods found on the MboRemote but can
 * be easily customized since this is our extension model.
 */
public interface PmChgBlackoutPeriodStatusRemote extends MboRemote {
	/**
	 * Remote type for status history rows; adds no methods to MboRemote.
	 */
	public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
