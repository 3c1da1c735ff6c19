/*
 * Holds one status-history row of a blackout period. Rows are read-only once loaded, and a new row
 * can be created only as a child of a PMCHGBLACKOUT record, from which it copies the blackout
 * number, status, status date and change user.
 */
package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom class for overriding/adding Blackout Period Status specific
 * functionality.
 */
public class PmChgBlackoutPeriodStatus extends Mbo implements
		PmChgBlackoutPeriodStatusRemote {

	private static final long serialVersionUID = 2616773264403756855L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Constructor
	 */
	public PmChgBlackoutPeriodStatus(final MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * @see psdi.mbo.Mbo#init()
	 */
	public void init() throws MXException {
		// READONLY is set before super.init so loaded history rows cannot be edited.
		this.setFlag(MboConstants.READONLY, true);
		super.init();
	}

	/**
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws MXException, RemoteException {
		final MboRemote owner = this.getOwner();
		// Adding through a blackout period's history relationship copies the owner's values;
		// adding with no owner, or under an owner of another object, throws
		// CannotAddBlackoutPeriodStatus.
		if (owner != null && owner.getName().equals("PMCHGBLACKOUT")) {
			this.setValue("blackoutnum",
					owner.getString("blackoutnum"), MboConstants.NOACCESSCHECK);
			this.setValue("status", owner.getString("status"),
					MboConstants.NOACCESSCHECK);
			// changedate is taken from the owner's statusdate rather than from the server clock.
			this.setValue("changedate", owner.getDate("statusdate"),
					MboConstants.NOACCESSCHECK);
			this.setValue("changeby", owner.getString("changeby"),
					MboConstants.NOACCESSCHECK);
		} else {
			throw new MXApplicationException("pmchg",
					"CannotAddBlackoutPeriodStatus");
		}
	}
}
