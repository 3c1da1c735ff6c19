/*
 * Remote interface of the extended bulletin board, adding the relation name for its service
 * notices.
 */
package com.ibm.tsd.app.bulletinboard;

import psdi.app.bulletinboard.BBRemote;

public interface PmtcoBBRemote extends BBRemote {
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	/**
	 * PmtcoBB deletes the notices reached through this relation.
	 */
	public static final String SRVNOTICESCOPE = "PMTCOSRVNOTICE";
}
