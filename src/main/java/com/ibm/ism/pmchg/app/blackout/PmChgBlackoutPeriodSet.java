/*
 * Set class for blackout periods whose only job is to make each record it loads or creates a
 * PmChgBlackoutPeriod, so the status, locking and cascade-delete logic of that class applies.
 */
package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Custom mbo set for blackout periods.
 */
public class PmChgBlackoutPeriodSet extends MboSet implements
		PmChgBlackoutPeriodSetRemote {

	private static final long serialVersionUID = -2196378551720218718L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Constructor
	 */
	public PmChgBlackoutPeriodSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Returns a blackout period business object
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Factory hook the framework calls for each row fetched or added to this set.
		return new PmChgBlackoutPeriod(ms);
	}
}
