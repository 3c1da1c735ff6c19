/*
 * Record linking a CI to a blackout period, created by PmChgBlackoutCISet. It copies the owner's
 * blackoutnum on add and skips that field when the record is copied. It marks the owner modified
 * on both add and delete, so the owning period is treated as changed.
 */
package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Blackout ci entity that provides information as to which ci
 * belongs to a blackout period.
 */
public class PmChgBlackoutCI extends Mbo implements PmChgBlackoutCIRemote {
    public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final long serialVersionUID = 8387297756702953254L;
	private static Class CLASS = PmChgBlackoutCI.class;

	public PmChgBlackoutCI(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void add() throws MXException, RemoteException {
		final String METHOD 	= "add";
		PmChgLogHelper.debugEntry(CLASS, "add", "");
		super.add();

		MboRemote owner = getOwner();
		// When there is no owner or the owner's blackoutnum is empty, blackoutnum keeps whatever
		// the base add left there and the owner is not flagged; only a note is logged.
		if (owner != null && !owner.getString("blackoutnum").equals("")) {
			PmChgLogHelper.debugNote(CLASS, "add", "setting owner to: "
					+ owner.getString("blackoutnum"));
			setValue("blackoutnum", owner.getString("blackoutnum"),
					11L);
			owner.setModified(true);
		} else {
			PmChgLogHelper.debugNote(CLASS, "add", "owner is null");
		}
		PmChgLogHelper.debugExit(CLASS, "add", "");

	}

	protected boolean skipCopyField(MboValueInfo mvi)
			throws RemoteException, MXException {
		// blackoutnum is taken from the owner, so it is not copied
		if (mvi.getName().equalsIgnoreCase("blackoutnum")) {
			return true;
		} else {
			return super.skipCopyField(mvi);
		}
	}

	/**
	 * Sets the owner to modified before deleting this record.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		String METHOD 	= "save";
		PmChgLogHelper.debugEntry(CLASS, "save", "");
		MboRemote owner = getOwner();

		if (owner != null) {
			PmChgLogHelper.debugNote(CLASS, "save", "Setting the owner period: "
					+ owner.getString("blackoutnum") + " to modified");
			owner.setModified(true);
		}
		// The owner is flagged before super.delete runs, so it stays marked as modified even if
		// the delete then throws.
		super.delete(accessModifier);
		PmChgLogHelper.debugExit(CLASS, "save", "");
	}

}
