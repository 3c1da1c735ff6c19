/*
 * Set class for blackout period status history that makes each row a PmChgBlackoutPeriodStatus, so
 * history rows load read-only and can be added only under a blackout period.
 */
package com.ibm.ism.pmchg.app.blackout;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Custom class for the Blackout Period Status MboSet.
 */
public class PmChgBlackoutPeriodStatusSet extends MboSet implements
		PmChgBlackoutPeriodStatusSetRemote {

	private static final long serialVersionUID = 7302924307281322812L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Factory hook the framework calls for each row fetched or added to this set.
		return new PmChgBlackoutPeriodStatus(ms);
	}

	/**
	 * Constructor
	 */
	public PmChgBlackoutPeriodStatusSet(MboServerInterface ms)
			throws RemoteException {
		super(ms);
	}

}
