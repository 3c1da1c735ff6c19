/*
 * Represents a blackout period record whose lifecycle runs through the DRAFT, ACTIVE and EXPIRED
 * internal statuses of the PMCHGBOSTATUS value list. Status changes go through
 * PmChgBlackoutStatusHandler, and their history lives in the PMCHGBLACKOUTSTATUS relationship.
 * init and initRelationship read the internal status to lock the header fields and the CI and
 * approver sets once a period is ACTIVE or EXPIRED, and to unlock them while it is DRAFT. add and
 * save stamp the change date and user, and duplicate copies the header (minus the fields
 * skipCopyField excludes) together with the approvers and, for non-global periods, the CIs. delete
 * removes the record and then its status history, approvers and CIs.
 */
package com.ibm.ism.pmchg.app.blackout;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom class for overriding/adding Blackout Period specific functionality
 */
public class PmChgBlackoutPeriod extends StatefulMbo implements
		PmChgBlackoutPeriodRemote {

	private static final long serialVersionUID = -3391522313216101828L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Runtime class of this instance, passed to every PmChgLogHelper call so log lines name the
	 * concrete class even when a subclass is instantiated.
	 */
	private final Class CLASS = this.getClass();
	/**
	 * Relationship name for the approvers child set; duplicate, delete and initRelationship all
	 * reach the approvers through it.
	 */
	public static final String REL_APPROVERS = "PMCHGBOAPPR";
	/**
	 * Relationship name for the linked CI set; PmChgBlackoutStatusHandler.canActive also reads it
	 * to require a CI before a non-global period is activated.
	 */
	public static final String REL_CIS = "PMCHGBOCI";

	/**
	 * Constructor
	 */
	public PmChgBlackoutPeriod(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * @see psdi.mbo.Mbo#init()
	 */
	public void init() throws MXException {
		final String METHOD = "init";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "");
		// super.init runs first so the status value is loaded before isActive and isExpired read
		// it.
		super.init();
		try {
			// A status outside the three known values, or a null status, matches neither branch
			// and leaves the field flags as they were.
			if (this.isActive() || this.isExpired()) {
				PmChgLogHelper
						.debugNote(this.CLASS, METHOD,
								"Detected status is active or expired setting readonly");
				this.setFieldFlag("BLACKOUTNUM", Mbo.READONLY, true);
				this.setFieldFlag("DESCRIPTION", Mbo.READONLY, true);
				this.setFieldFlag("DESCRIPTION_LONGDESCRIPTION", Mbo.READONLY,
						true);
				this.setFieldFlag("TYPE", Mbo.READONLY, true);
				this.setFieldFlag("ISGLOBAL", Mbo.READONLY, true);
				this.setFieldFlag("STARTTIME", Mbo.READONLY, true);
				this.setFieldFlag("ENDTIME", Mbo.READONLY, true);

			} else if (this.isDraft()) {
				PmChgLogHelper
						.debugNote(this.CLASS, METHOD,
								"Detected status non-active setting readonly false");

				this.setFieldFlag("BLACKOUTNUM", Mbo.READONLY, false);
				this.setFieldFlag("DESCRIPTION", Mbo.READONLY, false);
				this.setFieldFlag("DESCRIPTION_LONGDESCRIPTION", Mbo.READONLY,
						false);
				this.setFieldFlag("TYPE", Mbo.READONLY, false);
				this.setFieldFlag("ISGLOBAL", Mbo.READONLY, false);
				this.setFieldFlag("STARTTIME", Mbo.READONLY, false);
				this.setFieldFlag("ENDTIME", Mbo.READONLY, false);
			}
		} catch (RemoteException re) {
			re.printStackTrace();
			PmChgLogHelper.debugNote(this.CLASS, METHOD, "RemoteException: "
					+ re.getMessage());
		}
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
	}

	/**
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "");
		// super.add runs first so the framework defaults are in place before the audit fields are
		// overwritten.
		super.add();
		PmChgLogHelper.debugNote(this.CLASS, METHOD,
				"capturing the change date and status date");
		// NOACCESSCHECK with NOVALIDATION_AND_NOACTION writes the audit fields even when they are
		// read-only, without firing field validation or actions.
		this.setValue("changedate", MXServer.getMXServer().getDate(),
				NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		this.setValue("changeby", this.getUserInfo().getUserName(),
				NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		// statusdate starts at the creation time; PmChgBlackoutStatusHandler.changeStatus later
		// rejects any status date earlier than this value.
		this.setValue("statusdate", MXServer.getMXServer().getDate(),
				NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
	}

	/**
	 * @see psdi.mbo.Mbo#save()
	 */
	protected void save() throws MXException, RemoteException {
		final String METHOD = "save";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "");
		// The audit stamp is refreshed on every save of this record, whether it is new or already
		// stored.
		super.save();
		this.setValue("changedate", MXServer.getMXServer().getDate(),
				NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		this.setValue("changeby", this.getUserInfo().getUserName(),
				NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
	}

	/**
	 * A duplicated change period retains the data from the base record,
	 * including the CIs and approvers
	 * 
	 * @see psdi.mbo.Mbo#duplicate()
	 */
	public MboRemote duplicate() throws MXException, RemoteException {
		final String METHOD = "duplicate";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "");

		// copy creates the new record in this set, and skipCopyField decides which header fields
		// come across.
		MboRemote newMbo = this.copy();
		MboSetRemote approvers = this.getMboSet(REL_APPROVERS);
		// Approvers are copied whether or not the period is global.
		approvers.copy(newMbo.getMboSet(REL_APPROVERS));
		MboSetRemote cis = this.getMboSet(REL_CIS);
		MboSetRemote newCIs = newMbo.getMboSet(REL_CIS);
		// For a global period no CIs are copied, and the new CI set is locked against additions,
		// the same flags initRelationship applies to global periods.
		if (this.getBoolean("ISGLOBAL")) {
			newCIs.setFlag(NOADD | READONLY, true);
		} else {
			PmChgLogHelper
					.debugNote(this.CLASS, METHOD,
							"need to reset the readonly status for duplicated mbos");
			// The flags are cleared before copying because initRelationship may already have
			// locked the set when getMboSet created it, and a NOADD set would refuse the copied
			// rows.
			newCIs.setFlag(Mbo.NOADD | Mbo.READONLY, false);
			cis.copy(newCIs);
		}
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
		return newMbo;
	}

	/**
	 * Allow deletion of inactive blackout periods only
	 * 
	 * @see psdi.mbo.MboRemote#delete()
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "accessmodifier: "
				+ accessModifier);
		// A record that was never saved has no stored children, so it is removed without the
		// status check or the cascade below.
		if (this.toBeAdded()) {
			super.delete(accessModifier);
			PmChgLogHelper.debugExit(this.CLASS, METHOD,
					"deleted because it was in-memory");
			return;
		}
		// Only ACTIVE blocks deletion, and NOVALIDATION in the modifier bypasses even that; for
		// example, delete(NOVALIDATION) on an ACTIVE period goes through to the cascade.
		if (this.isActive() && !new BitFlag(accessModifier).isFlagSet(NOVALIDATION)) {
			throw new MXApplicationException("pmchg",
					"CannotDeleteBlackoutPeriod");
		} else {
			// The parent record is marked for deletion first, then each child set is cleared with
			// NOACCESSCHECK so the deletes skip the user's access checks.
			super.delete(accessModifier);
			MboSetRemote statusHistories = this
					.getMboSet("PMCHGBLACKOUTSTATUS");
			// The null and empty checks skip deleteAll and its log line when a relationship has
			// nothing to remove.
			if (statusHistories != null && !statusHistories.isEmpty()) {
				PmChgLogHelper.debugNote(this.CLASS, METHOD,
						"Deleting Status Histories Count: "
								+ statusHistories.count());
				statusHistories.deleteAll(NOACCESSCHECK);
			}
			MboSetRemote approvers = this.getMboSet(REL_APPROVERS);
			if (approvers != null && !approvers.isEmpty()) {
				PmChgLogHelper.debugNote(this.CLASS, METHOD,
						"Deleting Approvers Count: " + approvers.count());
				approvers.deleteAll(NOACCESSCHECK);
			}
			MboSetRemote cis = this.getMboSet(REL_CIS);
			if (cis != null && !cis.isEmpty()) {
				PmChgLogHelper.debugNote(this.CLASS, METHOD,
						"Deleting Associated Configuration Items Count: "
								+ cis.count());
				cis.deleteAll(NOACCESSCHECK);
			}
			PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
		}
	}

	/**
	 * @return boolean is blackout period active
	 * @throws MXException
	 */
	private boolean isActive() throws MXException, RemoteException {
		// Compares the translated internal status, so any external synonym of ACTIVE counts; a
		// null status yields false.
		return (this.getInternalStatus() != null && "ACTIVE"
				.equals(this.getInternalStatus())) ? true : false;
	}

	/**
	 * @return boolean is blackout period draft
	 * @throws MXException
	 */
	private boolean isDraft() throws MXException, RemoteException {
		// Same test as isActive, against the internal value DRAFT.
		return (this.getInternalStatus() != null && "DRAFT"
				.equals(this.getInternalStatus())) ? true : false;
	}

	/**
	 * @return boolean is blackout period expired
	 * @throws MXException
	 */
	private boolean isExpired() throws MXException, RemoteException {
		// Same test as isActive, against the internal value EXPIRED.
		return (this.getInternalStatus() != null && "EXPIRED"
				.equals(this.getInternalStatus())) ? true : false;
	}

	/**
	 * Do not replicate the PK, number, status, change by/date, description
	 * or history flag.
	 * 
	 * @see psdi.mbo.StatefulMbo#skipCopyField(psdi.mbo.MboValueInfo)
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {
		final String METHOD = "skipCopyField";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "mvi name: "
				+ mvi.getName());
		// A field with a null name matches nothing here and is copied.
		if (mvi.getName() != null) {
			// Key and number must not repeat the source, and status, audit fields, description and
			// history flag keep the new record's own defaults instead of the source values.
			if (mvi.getName().equals("PMCHGBLACKOUTID")
					|| mvi.getName().equals("BLACKOUTNUM")
					|| mvi.getName().equals("STATUS")
					|| mvi.getName().equals("CHANGEBY")
					|| mvi.getName().equals("CHANGEDATE")
					|| mvi.getName().equals("DESCRIPTION")
					|| mvi.getName().equals("HISTORYFLAG")) {
				PmChgLogHelper.debugExit(this.CLASS, METHOD, "returning true");
				return true;
			}
		}
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "returning false");
		return false;
	}

	/**
	 * @see psdi.mbo.StatefulMbo#getStatusHandler()
	 */
	protected StatusHandler getStatusHandler() {
		// A new handler is built on each call, bound to this record so it can read and write its
		// status fields.
		return new PmChgBlackoutStatusHandler(this);
	}

	/**
	 * @see psdi.mbo.StatefulMbo#getStatusHistory()
	 */
	protected MboSetRemote getStatusHistory() throws MXException,
			RemoteException {
		// This is the same relationship whose rows delete removes.
		return this.getMboSet("PMCHGBLACKOUTSTATUS");
	}

	/**
	 * @see psdi.mbo.StatefulMbo#getStatusListName()
	 */
	public String getStatusListName() {
		// Value list name that the handler uses to translate external statuses into internal ones.
		return "PMCHGBOSTATUS";
	}

	/**
	 * Links multiple CIs to this blackout period.
	 * 
	 * @param ciset
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void linkCIsToBlackoutPeriod(Vector ciset) throws MXException,
			RemoteException {
		final String METHOD = "linkCIsToBlackoutPeriod";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "ciset: " + ciset);
		// The cast relies on REL_CIS returning a PmChgBlackoutCISet, whose contains(cinum) is used
		// to skip CIs already linked.
		PmChgBlackoutCISetRemote cisForThisBlackoutPeriod = (PmChgBlackoutCISetRemote) this
				.getMboSet(REL_CIS);
		// Each element must be an Mbo with a CINUM field; a CINUM already present in the set gets
		// no new row, so repeating a call with the same vector adds nothing for those CIs.
		for (int i = 0; i < ciset.size(); i++) {
			MboRemote ci = (MboRemote) ciset.get(i);
			String cinum = ci.getString("CINUM");
			if (!cisForThisBlackoutPeriod.contains(cinum)) {
				MboRemote ciForThisBlackoutPeriod = cisForThisBlackoutPeriod
						.add();
				PmChgLogHelper.debugNote(this.CLASS, METHOD,
						"setting cinum: " + cinum);
				ciForThisBlackoutPeriod.setValue("CINUM", cinum, NOACCESSCHECK);
			}
		}
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
	}

	/**
	 * Modify flags on the blackout CI set and approvers set depending on
	 * lifecycle state.
	 * 
	 * @see psdi.mbo.Mbo#initRelationship(java.lang.String,
	 *      psdi.mbo.MboSetRemote)
	 */
	public void initRelationship(String relationName, MboSetRemote mboSet)
			throws MXException, RemoteException {
		final String METHOD = "initRelationship";
		PmChgLogHelper.debugEntry(this.CLASS, METHOD, "relationName: "
				+ relationName + " mboSet: " + mboSet);
		// super.initRelationship runs before the flags are adjusted so these settings are the last
		// applied to the new set.
		super.initRelationship(relationName, mboSet);
		// Relationship names are compared case-insensitively.
		if (relationName.equalsIgnoreCase(REL_CIS)) {
			// The CI set is locked for a global period or once the period is ACTIVE or EXPIRED,
			// while approvers lock on status alone; for example, a DRAFT global period has locked
			// CIs but editable approvers.
			if (this.getBoolean("ISGLOBAL") || this.isActive()
					|| this.isExpired()) {
				PmChgLogHelper
						.debugNote(this.CLASS, METHOD,
								"setting the related CI set to noadd/nodelete because is global");
				mboSet.setFlag(NOADD | READONLY, true);
			} else if (this.isDraft()) {
				mboSet.setFlag(NOADD | READONLY, false);
			}
		} else if (relationName.equalsIgnoreCase(REL_APPROVERS)) {
			if (this.isActive() || this.isExpired()) {
				mboSet.setFlag(NOADD | READONLY, true);
			} else if (this.isDraft()) {
				mboSet.setFlag(NOADD | READONLY, false);
			}
		}
		PmChgLogHelper.debugExit(this.CLASS, METHOD, "");
	}
}
