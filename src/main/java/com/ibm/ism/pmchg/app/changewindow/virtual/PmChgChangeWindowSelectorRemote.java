package com.ibm.ism.pmchg.app.changewindow.virtual;

import psdi.mbo.NonPersistentMboRemote;

/**
 * Remote view of PmChgChangeWindowSelector. It is non-persistent and is never saved to the
 * database.
 */
public interface PmChgChangeWindowSelectorRemote extends NonPersistentMboRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
}
