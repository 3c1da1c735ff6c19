/*
 * Builds the set that holds change-window selector rows. getMboInstance makes each created row a
 * PmChgChangeWindowSelector instead of the default DateSelector. setup() adds one such row through
 * add() and returns it, with debug entry and exit logging around it.
 */
package com.ibm.ism.pmchg.app.changewindow.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.dateselector.virtual.DateSelectorSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgChangeWindowSelectorSet extends DateSelectorSet implements PmChgChangeWindowSelectorSetRemote {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
	/**
	 * Logging key for PmChgLogHelper calls in this set.
	 */
	private static final Class CLASS = PmChgChangeWindowSelectorSet.class;

	public PmChgChangeWindowSelectorSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Overriding simply to replace PMChgChangeWindowSelector instead of DateSelector. 
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Each call builds a new row bound to ms, the set being added to.
		Mbo newMbo = new PmChgChangeWindowSelector(ms);
		return newMbo;
	}
	
	/**
	 * Adds a single PmChgChangeWindowSelector to the set and returns it.
	 */
	@Override
	public MboRemote setup() throws MXException, RemoteException {
		String METHOD = "setup";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		// Each call adds another row; setup() does not check whether the set already holds one.
		MboRemote newMbo = add();

		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return newMbo;
	}
}
