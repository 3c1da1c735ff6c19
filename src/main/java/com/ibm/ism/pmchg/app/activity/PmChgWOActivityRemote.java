package com.ibm.ism.pmchg.app.activity;

import java.rmi.RemoteException;

import psdi.plusp.app.workorder.PlusPWORemote;
import psdi.util.MXException;

/**
 * <p>
 * PmChgWOActivityRemote.java
 * </p>
 * This class allows the user to manage workorder activities, including the
 * detection of conflicting work activities
 */
public interface PmChgWOActivityRemote extends PlusPWORemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** Manually relates to New Blackout Relationship */
	public static final String REL_CONFLICTS_BLACKOUTS = "PMCHGCDBLKOUT";
	/** Manually relates to New Planned Schedule Relationship */
	public static final String REL_CONFLICTS_CITASK = "PMCHGCDCITSK";
	/** Manually relates to New Change Window Relationship */
	public static final String REL_CONFLICTS_CHANGEWINDOWS = "PMCHGCDCW";
	/** Manually relates to New Impacted ci Relationship */
	public static final String REL_IMPACTEDCI = "PMCHGSINGIMPACTED";

	/**
	 * detectConflicts
	 * 
	 * This method detects the following conflict types:
	 * <ul>
	 * <li>Blackout Conflicts
	 * <li>Planned Schedule Conflicts
	 * <li>Change Window Conflicts
	 * </ul>
	 */
	public boolean detectConflicts() throws MXException, RemoteException;

}
