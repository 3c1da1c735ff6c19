package com.ibm.ism.pmchg.app.blackout;

import psdi.mbo.MboRemote;

/**
 * Remote interface of a blackout period CI; it declares no methods of its own.
 */
public interface PmChgBlackoutCIRemote extends MboRemote {
	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

}
