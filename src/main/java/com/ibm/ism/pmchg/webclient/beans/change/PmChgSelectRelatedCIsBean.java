/*
 * Drives a dialog where the user picks rows of configuration-item relationships and turns each
 * selected row into a new impacted-item record under the task that is current in the plans task
 * table. On initialize and on refresh, findrecords filters the related-item table by this bean's
 * current cinum and, if set, its relationNum. For work-order records, execute passes the selection
 * table's set to copyCIToImpacted and then redraws the impacted table. copyCIToImpacted needs a
 * current task row; without one it shows a message and cancels the dialog. For each selected
 * relationship it adds the item at the far end from the current item and skips items already
 * present.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class is the Multi-select bean that enables users to select multiple
 * related configuration items of a existing configuration item.
 * 
 */
public class PmChgSelectRelatedCIsBean extends MultiselectDataBean implements
		MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** Class name for logging */
	private static final Class CLASS = PmChgSelectRelatedCIsBean.class;

	/** Method initialize */
	public void initialize() throws MXException, RemoteException {
		// Invoke super to initialize the superclass
		super.initialize();
		// Loads the related-item table as soon as the bean is ready, so the dialog opens already
		// filtered on the current item.
		findrecords();
	}

	/** Executes the action and copies the selected CI back to the change. */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
		DataBean impactedDataBean = null;
		// Only records based on WORKORDER are handled; for any other record nothing is copied and
		// 1 is still returned.
		MboRemote mbo = app.getAppBean().getMbo();
		if (mbo != null && mbo.isBasedOn("WORKORDER")) {
			DataBean multiDataBean = app
					.getDataBean("pmchg_selectRelcis_Table");
			// The mboset argument is not read; the selection comes from the dialog table bean's
			// own set.
			MboSetRemote selectset = multiDataBean.getMboSet();
			/** Invoke to copy data to the ImpactedCI object */
			copyCIToImpacted(selectset);
			impactedDataBean = app
					.getDataBean("pmchg_impacted_cis");
			if (impactedDataBean != null) {
				// The impacted table is told that its structure and children changed and is then
				// redrawn, so rows just added to the task's set show at once.
				impactedDataBean.fireStructureChangedEvent();
				impactedDataBean.fireChildChangedEvent();
				impactedDataBean.refreshTable();
			}
		}
		PmChgLogHelper.debugExit(CLASS, "execute", "Exiting execute.");
		return 1;
	}

	/** Check to see if we have duplicates. */
	public static boolean checkDuplicate(MboSetRemote mboSetRemote,
			String value) throws MXException, RemoteException {

		// A null value counts as a duplicate, so the caller skips that row instead of adding a
		// record with no cinum.
		if (value == null) {
			return true;
		}
		MboRemote mbo;
		// Walks the set by index until getMbo returns null at its end. Rows added earlier in the
		// same copy loop are in this set too, so an item reached by two selected relationships is
		// added once.
		for (int i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++) {
			if (value.equals(mbo.getString("cinum"))) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Looks up the entry with the given cinum in the set and, if found,
	 * returns its targetci.
	 */
	private static String getTargetCIFromMemory(MboSetRemote mboSetRemote,
			String value) throws MXException, RemoteException {

		String targetciFromPmchgimpacted = null;
		String tempCiNum = null;
		MboRemote mbo;
		// Uses the same end-of-set walk as checkDuplicate; the first record with a matching cinum
		// wins, and null is returned when none matches.
		for (int i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++) {
			tempCiNum = mbo.getString("cinum");
			if (value.equals(tempCiNum)) {
				targetciFromPmchgimpacted = mbo.getString("targetci");
				return targetciFromPmchgimpacted;
			}
		}
		return null;
	}

	/**
	 * Copies the CI from selected records.
	 */
	public void copyCIToImpacted(MboSetRemote ciSetRemote) throws MXException,
			RemoteException {
		PmChgLogHelper
				.debugEntry(CLASS, "copyCIToImpacted",
						"Entering copyCIToImpacted.");
		DataBean taskDataBean = null;
		taskDataBean = app
				.getDataBean("pmchg_plans_task_table");
		int index = taskDataBean.getCurrentRow();
		// A negative current row means no task is selected.
		if (index < 0) {
			// The user gets the pmchg NoImpTaskSpecified message and the dialog is cancelled, so
			// nothing is added.
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmchg", "NoImpTaskSpecified",
					null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app
					.getCurrentPageId(), null, clientSession));
			PmChgLogHelper
					.debugExit(CLASS, "copyCIToImpacted",
							"Exiting copyCIToImpacted. No Selection has been made.");
			return;
		}
		MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		DataBean multiCiDataBean = null;
		String taskTargetCi = null;

		// The task-targets table is optional; the cinum of its current row becomes the default
		// targetci for new records, and the default stays null if the bean or the row is missing.
		multiCiDataBean = app.getDataBean("pmchg_task_targets");
		if (multiCiDataBean != null) {
			int indexCI = multiCiDataBean.getCurrentRow();
			if (indexCI >= 0) {
				MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
				taskTargetCi = ciMbo.getString("cinum");
			}
		}

		String currentCi = null;
		// The cinum of this bean's current record is the item whose relationships are listed; it
		// decides which end of each selected relationship gets copied.
		MboRemote currentCiMbo = getMbo();
		if (currentCiMbo != null) {
			currentCi = currentCiMbo.getString("cinum");
		}

		MboRemote woTop = app.getAppBean().getMbo();
		// New records go into the task's PMCHGSINGIMPACTED set, which the duplicate checks also
		// search.
		MboSetRemote mboSetRemote = taskMbo
				.getMboSet("PMCHGSINGIMPACTED");
		// wonum comes from the top-level work order, while recordkey and recordclass come from the
		// task.
		String wonum = woTop.getString("wonum");
		Vector selectedcis = ciSetRemote.getSelection();
		for (int i = 0; i < selectedcis.size(); i++) {
			MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);
			MboRemote mbo = null;
			try {
				MboSetRemote ciSet = null;
				// Add new record only if it is not a duplicate
				String ci = selectedci.getString("targetci");
				String targetCIFromPmchgimpacted = null;

				// Check to see if we picked up the mbo with same targetci as
				// current CI
				if (currentCi != null && currentCi.equals(ci)) {

					if (checkDuplicate(mboSetRemote, selectedci
							.getString("sourceci"))) {
						continue;
					}

					mbo = mboSetRemote.add();
					mbo.setValue("cinum", selectedci.getString("sourceci"),
							NOACCESSCHECK);
					ciSet = selectedci.getMboSet("SOURCECI");
					String desc = ciSet.getMbo(0).getString("description");
					mbo.setValue("ciname", desc, NOACCESSCHECK);
					// Reuses the targetci already stored on an impacted row for the current item,
					// when such a row exists.
					targetCIFromPmchgimpacted = getTargetCIFromMemory(
							mboSetRemote, selectedci.getString("targetci"));
				} else {
					if (checkDuplicate(mboSetRemote, selectedci
							.getString("targetci"))) {
						continue;
					}

					mbo = mboSetRemote.add();

					mbo.setValue("cinum", selectedci.getString("targetci"),
							NOACCESSCHECK);

					ciSet = selectedci.getMboSet("TARGETCI");
					String desc = ciSet.getMbo(0).getString("description");
					mbo.setValue("ciname", desc, NOACCESSCHECK);
					// The same lookup as in the other branch, here keyed on the relationship's
					// source end.
					targetCIFromPmchgimpacted = getTargetCIFromMemory(
							mboSetRemote, selectedci.getString("sourceci"));
				}

				// Precedence for targetci: a value found on an existing impacted row, then the
				// task-target default, else it is left unset. Example: an existing row with
				// targetci X beats a default of Y.
				String rowTargetCi = taskTargetCi;
				if (targetCIFromPmchgimpacted != null) {
					rowTargetCi = targetCIFromPmchgimpacted;
				}

				if (rowTargetCi != null) {
					mbo.setValue("targetci", rowTargetCi, NOACCESSCHECK);
				}
				mbo.setValue("wonum", wonum, NOACCESSCHECK);
				mbo.setValue("recordkey", recordkey, NOACCESSCHECK);
				mbo.setValue("recordclass", recordclass, NOACCESSCHECK);

				mbo.setValue("siteid", siteid, NOACCESSCHECK);
				mbo.setValue("orgid", orgid, NOACCESSCHECK);
				// assetnum and location come from the same related-item record that supplied the
				// description.
				if (ciSet.getMbo(0).getString("assetnum") != null) {
					mbo.setValue("assetnum", ciSet.getMbo(0).getString(
							"assetnum"), NOACCESSCHECK);
				}
				if (ciSet.getMbo(0).getString("location") != null) {
					mbo.setValue("location", ciSet.getMbo(0).getString(
							"location"), NOACCESSCHECK);
				}

			} catch (MXApplicationException t) {
				// On an application error the half-filled record is removed before the error is
				// rethrown; rows added in earlier iterations stay in the set.
				mboSetRemote.remove(mbo);
				throw t;
			}
		}
		PmChgLogHelper
				.debugExit(CLASS, "copyCIToImpacted",
						"Exiting copyCIToImpacted.");
	}

	/** handle refresh button */
	public int doRefresh() throws MXException, RemoteException {
		// Re-runs the filter using the current cinum and relationNum values.
		findrecords();
		return 1;
	}

	public void findrecords() throws MXException, RemoteException {

		final String METHOD = "findrecords";
		PmChgLogHelper.debugEntry(CLASS, "findrecords",
				"Entering findrecords.");
		DataBean tableBean = app
				.getDataBean("impactForTarget_relatedCIs_Table");
		// The whole filter is skipped when the related table bean is not on the page.
		if (tableBean != null) {
			MboSetRemote mboSetRemote = tableBean.getMboSet();
			String cinum = getString("cinum");
			String relationship = getString("relationNum");

			MboRemote searchmbo = getMbo();
			PmChgLogHelper.debugNote(CLASS, "findrecords", "cinum: " + cinum
					+ " relationship: " + relationship);
			String whereclause = null;
			// No CI on the current record
			if (cinum.equals("")) {
				whereclause = "sourceci=:1";
				SqlFormat sqf2 = new SqlFormat(searchmbo, whereclause);
				sqf2.setObject(1, "CIRELATION", "sourceci",
						cinum);
				final String querywhere = sqf2.format();
				mboSetRemote.setWhere(querywhere);
				tableBean.resetQbe();
				if (!cinum.equals("")) {
					tableBean.setQbe("cinum", cinum);
				}
			} else {
				// Both placeholders are :1, so one bound cinum matches rows with the item at
				// either end.
				whereclause = "sourceci=:1 or targetci=:1";

				if (!relationship.equals("")) {
					// A non-blank relationNum narrows the result to that relationship.
					whereclause = "(sourceci=:1 or targetci=:1) and relationnum=:2";
				}

				SqlFormat sqf2 = new SqlFormat(searchmbo, whereclause);
				sqf2.setObject(1, "CIRELATION", "sourceci",
						cinum);
				if (!relationship.equals("")) {
					sqf2.setObject(2, "CIRELATION", "relationnum",
							relationship);
				}

				final String querywhere = sqf2.format();
				PmChgLogHelper.debugNote(CLASS, "findrecords",
						"related CI query where clause: " + querywhere);
				mboSetRemote.setWhere(querywhere);
			}

			// Reset requeries with the new where clause before the table is redrawn.
			tableBean.reset();
			tableBean.fireStructureChangedEvent();
			tableBean.refreshTable();
		}
		PmChgLogHelper.debugExit(CLASS, "findrecords", "Exiting findrecords.");
	}
}
