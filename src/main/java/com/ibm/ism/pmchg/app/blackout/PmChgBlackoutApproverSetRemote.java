package com.ibm.ism.pmchg.app.blackout;

import psdi.mbo.MboSetRemote;

/**
 * Blackout Period entity that provides information about the approvers of a
 * blackout period.
 */
public interface PmChgBlackoutApproverSetRemote extends MboSetRemote {

	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
}
