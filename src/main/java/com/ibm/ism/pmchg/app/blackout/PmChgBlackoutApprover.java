/*
 * Approver record of a blackout period, built by PmChgBlackoutApproverSet. On add it copies the
 * owner's blackoutnum and marks the owner modified, and on delete it marks the owner modified too,
 * so any change to the approver list also flags the owning period as changed. Validation needs an
 * approver or an approver group, and blackoutnum is left out when a record is copied.
 */
package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Blackout Approver entity that provides information as to who we would request
 * approvals from if the Period was missed by the change.
 */
@SuppressWarnings(
{ "serial", "unchecked" })
public class PmChgBlackoutApprover extends Mbo implements
		PmChgBlackoutApproverRemote {
	private static final long serialVersionUID = -1045185843032717275L;
	public static final String COPYRIGHT	= "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public PmChgBlackoutApprover(MboSet ms) throws RemoteException {
		super(ms);
	}

	private static Class CLASS = PmChgBlackoutApprover.class;

	// The base add runs first so defaults are in place, and blackoutnum is then overwritten;
	// nothing is set when there is no owner or the owner's blackoutnum is empty.
	public void add() throws MXException, RemoteException {
		final String METHOD 	= "add";
		PmChgLogHelper.debugEntry(CLASS, "add", "");
		super.add();

		MboRemote owner = getOwner();
		if (owner != null && !owner.getString("blackoutnum").equals("")) {
			PmChgLogHelper.debugNote(CLASS, "add", "setting owner to: "
					+ owner.getString("blackoutnum"));
			// The value is set with access modifier 11L, and the owner is then flagged as modified
			// so that it counts as changed even when only this child changed.
			setValue("blackoutnum", owner.getString("blackoutnum"),
					11L);
			owner.setModified(true);
		}
		PmChgLogHelper.debugExit(CLASS, "add", "");
	}

	public void appValidate() throws MXException, RemoteException {
		final String METHOD 	= "appValidate";
		PmChgLogHelper.debugEntry(CLASS, "appValidate", "");
		super.appValidate();
		// Either field alone is enough; validation fails with pmchg/OtherApproversMissingInfo only
		// when both are null.
		if (isNull("APPROVER") && isNull("APPROVERGROUP")) {
			throw new MXApplicationException("pmchg",
					"OtherApproversMissingInfo");
		}
		PmChgLogHelper.debugExit(CLASS, "appValidate", "");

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

		// With no owner the record is still deleted, just without flagging any owner.
		if (owner != null) {
			PmChgLogHelper.debugNote(CLASS, "save", "Setting the owner period: "
					+ owner.getString("blackoutnum") + " to modified");
			owner.setModified(true);
		}
		super.delete(accessModifier);
		PmChgLogHelper.debugExit(CLASS, "save", "");
	}

	

}
