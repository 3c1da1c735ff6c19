/*
 * Business object for a software distribution record. Every record loaded or added through
 * PmRelSwDistMboSet is one of these. init makes the fields in SET_READONLY editable only while the
 * translated DISTSTATUS is PENDING, and add starts each new record in PENDING so its fields open
 * editable. save stamps DISTSTATUSMODDATE and copies the task work order onto each kept target in
 * PMRELSWDSTCIREL. It also adds a SWDSTMULITRL row under the first related task for any target
 * that has none. skipCopyField keeps work-order and site fields out of copy(), and duplicate sets
 * back only the task pair.
 */
package com.ibm.ism.pmrel.app.swdist;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelSwDistMbo extends psdi.mbo.Mbo implements
		PmRelSwDistMboRemote, PmRelSwDistConstants {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	private static final long serialVersionUID = 6038518069771813847L;

	/**
	 * Passed as the logging source to each PmRelLogHelper call in this class.
	 */
	private static final Class CLASS = PmRelSwDistMbo.class;

	public PmRelSwDistMbo(psdi.mbo.MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException {
		super.init();
		PmRelLogHelper.debugEntry(CLASS, "PmRelSwDistMbo:init()", "");

		try {
			String status = getString("DISTSTATUS");
			if ((status != null) && (!status.trim().equals(""))) {

				// DISTSTATUS holds the external value, so it is translated through the SWSTATUS
				// domain first; the PENDING test below then works for any synonym stored.
				status = MXServer.getMXServer().getMaximoDD().getTranslator()
						.toInternalString("SWSTATUS", status);
			} else {
				PmRelLogHelper.debugNote(CLASS, "PmRelSwDistMbo:init()",
						"External status is null");
			}

			// A null or blank status is never translated and fails this test, so it falls into the
			// read-only branch along with every other internal value.
			if ((status != null) && (status.equalsIgnoreCase("PENDING"))) {
				PmRelLogHelper.debugNote(CLASS, "PmRelSwDistMbo:init()",
						"Status is pending");
				setFieldFlag(SET_READONLY, MboConstants.READONLY, false);

			} else {
				PmRelLogHelper.debugNote(CLASS, "PmRelSwDistMbo:init()",
						"Status is not pending");
				setFieldFlag(SET_READONLY, MboConstants.READONLY, true);

			}
		} catch (RemoteException e) {
			// The RemoteException is replaced by a system/remoteexception message and its cause is
			// not passed on.
			throw new MXApplicationException("system", "remoteexception");
		}
		PmRelLogHelper.debugExit(CLASS, "PmRelSwDistMbo:init()", "");
	}

	/**
	 * After the base save, this stamps the status date and, when a task work order is set, copies
	 * it onto each target kept.
	 */
	protected void save() throws MXException, RemoteException {
		super.save();
		setValue("DISTSTATUSMODDATE", MXServer.getMXServer().getDate(), 11L);

		String taskwonum = getString("TASKWONUM");
		if ((taskwonum != null) && (!taskwonum.equals(""))) {
			PmRelLogHelper.debugNote(CLASS, "save",
					"Task is not null- save the targets in multi table");
			// save the values in Multi - append to existing values
			MboSetRemote targetSet = getMboSet("PMRELSWDSTCIREL");
			// The count is taken once and rows are read by index, so rows added to the set during
			// the loop are not visited.
			int targetSetCount = targetSet.count();
			for (int i = 0; i < targetSetCount; i++) {
				MboRemote pmRelSwDstCIRel = targetSet.getMbo(i);
				if (pmRelSwDstCIRel.toBeDeleted()) // an old task's target, deleted by the task change
					continue;
				PmRelLogHelper.debugNote(CLASS, "save", "Target-->"
						+ pmRelSwDstCIRel.getString("TARGETCI") + "<--");
				// Each kept target gets the owner's current task work order and site, overwriting
				// any values it held.
				pmRelSwDstCIRel.setValue("TASKWONUM", taskwonum);
				pmRelSwDstCIRel.setValue("TASKWOSITEID",
						getString("TASKWOSITEID"));
				// get target ci in multi table
				MboSetRemote multiTargetsSet = pmRelSwDstCIRel
						.getMboSet("SWDSTMULITRL");
				// An empty SWDSTMULITRL set means the target CI is not yet recorded for the task,
				// so one row is added; an existing row is left as is, so repeated saves add no
				// duplicates.
				if (multiTargetsSet.count() == 0) {
					// target not present
					PmRelLogHelper.debugNote(CLASS, "save",
							"Target does not exist in the Mutli asset table - adding it-->"
									+ pmRelSwDstCIRel.getString("TARGETCI"));
					MboSetRemote taskSet = getMboSet("PMRELSWDSTTSKREL");
					MboRemote task = taskSet.getMbo(0);
					// The row added next is created under the first task in PMRELSWDSTTSKREL
					// rather than under the target row.
					multiTargetsSet.setOwner(task);
					PmRelLogHelper.debugNote(CLASS, "save",
							"multiTargetsSet Owner" + multiTargetsSet.getOwner());
					MboRemote multiTarget = multiTargetsSet.add();
					// NOACCESSCHECK lets CINUM be written even where the user could not edit it.
					multiTarget.setValue("CINUM",
							pmRelSwDstCIRel.getString("TARGETCI"), MboConstants.NOACCESSCHECK);
				} else
					PmRelLogHelper.debugNote(CLASS, "save",
							"Target exist in the Mutli asset table");

			}
		}
	}

	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		super.add();
		setValue("NOTIFYTSKOWNER", "0", 11L);
		setValue("pmcomsrclass", "SR", 11L);
		setValue("NOTIFYPROCOWNER", "0", 11L);
		setValue("ISOFFLINE", "0", 11L);

		// getExternalValues may give several synonyms for PENDING; the first is used, and the
		// literal PENDING stands when the domain yields none.
		String[] pendingValues = getTranslator().getExternalValues(
				"SWSTATUS", "PENDING", this);
		String pending = "PENDING";
		if (pendingValues != null && pendingValues.length > 0) {
			pending = pendingValues[0];
		}

		setValue("DISTSTATUS", pending, 11L);

		String software = getTranslator().toExternalDefaultValue(
				"PMRELDEPLTYPE", "SOFTWARE", this);
		setValue("DEPLTYPE", software, 11L);

		// A new record is pending, so the fields that init guards are opened here to match.
		setFieldFlag(SET_READONLY, MboConstants.READONLY, false);

		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * The copy leaves out work-order and site fields (see skipCopyField), so the task's site and
	 * TASKWONUM are set again explicitly.
	 */
	public MboRemote duplicate() throws MXException, RemoteException {

		final String METHOD = "duplicate";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		// copy() consults skipCopyField, so PROCESSWONUM, TASKWONUM, TASKWOSITEID and
		// PROCESSSITEID are not carried over; only the task pair is set again below.
		MboRemote newSWDSTRemote = copy();

		newSWDSTRemote.setValue("DESCRIPTION", this.getString("DESCRIPTION"));
		newSWDSTRemote.setValue("ISOFFLINE", this.getString("ISOFFLINE"));
		newSWDSTRemote.setValue("ENVLABEL", this.getString("ENVLABEL"));
		newSWDSTRemote.setValue("OWNER", this.getString("OWNER"));
		newSWDSTRemote.setValue("NOTIFYTSKOWNER",
				this.getString("NOTIFYTSKOWNER"));
		newSWDSTRemote.setValue("NOTIFYPROCOWNER",
				this.getString("NOTIFYPROCOWNER"));
		newSWDSTRemote.setValue("TASKWOSITEID", this.getString("TASKWOSITEID"));
		newSWDSTRemote.setValue("TASKWONUM", this.getString("TASKWONUM"));

		// The duplicate always starts in the PENDING status
		String[] pendingValues = getTranslator().getExternalValues(
				"SWSTATUS", "PENDING", this);
		String pending = "PENDING";
		if (pendingValues != null && pendingValues.length > 0) {
			pending = pendingValues[0];
		}
		newSWDSTRemote.setValue("DISTSTATUS", pending, 11L);

		// Duplicate target set
		MboSetRemote targetSet = getMboSet("PMRELSWDSTCIREL");
		// The target rows of this record are copied into the new record's PMRELSWDSTCIREL set, so
		// the duplicate points at the same target CIs.
		targetSet.copy(newSWDSTRemote.getMboSet("PMRELSWDSTCIREL"));

		PmRelLogHelper.debugExit(CLASS, METHOD, "");
		return newSWDSTRemote;

	}

	/**
	 * Assigns the record to the logged-in user's person ID; NOACCESSCHECK lets the write through
	 * even when OWNER is read-only.
	 */
	public void OWNERSHIP() throws RemoteException, MXException {
		String METHOD = "OWNERSHIP";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		setValue("OWNER", getUserInfo().getPersonId(), MboConstants.NOACCESSCHECK);

		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}

	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {

		// Names are compared without regard to case; any other field returns false and is copied
		// normally.
		if ((mvi.getName().equalsIgnoreCase("PROCESSWONUM"))
				|| (mvi.getName().equalsIgnoreCase("TASKWONUM"))
				|| (mvi.getName().equalsIgnoreCase("TASKWOSITEID"))
				|| (mvi.getName().equalsIgnoreCase("PROCESSSITEID"))) {
			return true;
		}

		return false;
	}

}
