package com.ibm.ism.pmchg.app.activity;

import psdi.plusp.app.workorder.PlusPWOSetRemote;

/**
 * Remote interface of the work order activity set; it adds nothing beyond the PlusP work order
 * set.
 */
public interface PmChgWOActivitySetRemote extends PlusPWOSetRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
}
