/*
 * Holds one scheduled approver row that belongs to a change. add() copies WONUM, SITEID and ORGID
 * from the owning record. appValidate() rejects a row that has neither an approver nor an approver
 * group. save() fills empty descriptions from the chosen approver or group through relationships.
 * skipCopyField keeps the three key fields out of copied rows.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmChgSchedApprovers extends Mbo implements
		PmChgSchedApproversRemote {

	private static final long serialVersionUID = -3587575751910412606L;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	private static Class CLASS = PmChgSchedApprovers.class;

	/**
	 * Standard constructor; called from MboSet.add()
	 * 
	 * @param ms
	 *            The MboSet that is creating the mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmChgSchedApprovers(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Checks that mandatory attributes have been set.
	 */
	public void appValidate() throws MXException, RemoteException {
		final String METHOD = "appValidate()";
		PmChgLogHelper.debugEntry(CLASS, "appValidate()", "");

		// Base validation runs first, so its errors come before the approver check.
		super.appValidate();

		/* APPROVER or APPROVERGROUP must be set */
		if (isNull("APPROVER") && isNull("APPROVERGROUP")) {
			throw new MXApplicationException("pmchg",
					"OtherApproversMissingInfo");
		}
		PmChgLogHelper.debugExit(CLASS, "appValidate()", "");
	}

	/**
	 * Initialize new added Approvers instance.
	 */
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		PmChgLogHelper.debugEntry(CLASS, "add", "");

		super.add();

		// The owner is used without a null check, so rows must be added through a set that has an
		// owning record.
		MboRemote owner = getOwner();
		this.setValue("WONUM", owner.getString("WONUM"), 11L);
		this.setValue("SITEID", owner.getString("SITEID"), 11L);
		this.setValue("ORGID", owner.getString("ORGID"), 11L);
	}

	/**
	 * Initialize the description fields if empty.
	 */
	public void save() throws MXException, RemoteException {
		final String METHOD = "save()";
		PmChgLogHelper.debugEntry(CLASS, "save()", "");

		super.save();

		MboValue approver = getMboValue("approver");
		MboValue approverGroup = getMboValue("approvergroup");

		MboValue approverDescription = getMboValue("description");
		MboValue approverLongDescription = getMboValue("description_longdescription");
		// Descriptions are filled only when both the short and the long description are null, so
		// any text the user entered is kept. The approver takes precedence over the group when
		// both are set.
		if (approverDescription.isNull() && approverLongDescription.isNull()) {
			if (!approver.isNull()) {
				String displayName = getString("PMCHGSCHEDAPPROVERSAPPROVER.displayname");
				approverDescription.setValue(displayName, 11L);
				// A person approver gets an empty long description; only the group branch copies
				// one through its relationship.
				approverLongDescription.setValue("", 11L);
			} else if (!approverGroup.isNull()) {
				String displayName = getString("PMCHGSCHEDAPPROVERSAPPROVERGROUP.description");
				approverDescription.setValue(displayName, 11L);
				String longDescription = getString("PMCHGSCHEDAPPROVERSAPPROVERGROUP.description_longdescription");
				approverLongDescription.setValue(longDescription, 11L);
			}
		}

		PmChgLogHelper.debugExit(CLASS, "save()", "");
	}

	/**
	 * Method to indicate which field values should not be replicated during
	 * 'copy'.
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		// The names are compared ignoring case; every other field is copied.
		if (mvi.getName().equalsIgnoreCase("wonum")
				|| mvi.getName().equalsIgnoreCase("siteid")
				|| mvi.getName().equalsIgnoreCase("orgid")) {
			return true;
		}

		return false;
	}

}
