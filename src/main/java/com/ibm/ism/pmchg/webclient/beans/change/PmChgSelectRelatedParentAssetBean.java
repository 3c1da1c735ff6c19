/*
 * Runs a dialog over asset ancestry: findrecords lists the ancestor rows of this bean's current
 * asset in the parent-assets table, and copyAssetToImpacted adds each selected ancestor as an
 * impacted record under the task that is current in the plans task table. For work-order records,
 * execute reads the selection from the parent-assets table, copies it, then redraws the impacted
 * table. Duplicates are matched on assetnum within the task's impacted set. Each new record's
 * targetassetnum is the current asset, and its cinum and location come from the ancestor's asset.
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
 * parent assets of an existing asset.
 * 
 */
public class PmChgSelectRelatedParentAssetBean extends MultiselectDataBean
		implements MboConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/** Class name for logging */
	private static final Class CLASS = PmChgSelectRelatedParentAssetBean.class;

	/** Method initialize */
	public void initialize() throws MXException, RemoteException {
		// Invoke super to initialize the superclass
		super.initialize();
		// Filters the parent-assets table as soon as the bean is ready.
		findrecords();
	}

	/** Executes the action and copies the selected assets back to the change. */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
		DataBean impactedDataBean = null;
		MboRemote mbo = app.getAppBean().getMbo();
		// Only records based on WORKORDER are handled; any other record returns 1 without copying.
		if (mbo != null && mbo.isBasedOn("WORKORDER")) {
			DataBean multiDataBean = app
					.getDataBean("pmchg_selectRelParentassets_Table");
			// The mboset argument is not read; the selection comes from the dialog table bean's
			// set.
			MboSetRemote selectset = multiDataBean.getMboSet();
			/** Invoke to copy data to the ImpactedCI object */
			copyAssetToImpacted(selectset);
			impactedDataBean = app
					.getDataBean("pmchg_impacted_cis");
			if (impactedDataBean != null) {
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

		// A null ancestor counts as a duplicate and is skipped.
		if (value == null) {
			return true;
		}
		MboRemote mbo;
		// Walks until getMbo returns null. Rows added earlier in this loop are included, so
		// picking the same ancestor twice adds it once.
		for (int i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++) {
			if (value.equals(mbo.getString("assetnum"))) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Copies the Asset from selected records.
	 */

	public void copyAssetToImpacted(MboSetRemote assetSetRemote)
			throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "copyAssetToImpacted",
				"Entering copyAssetToImpacted.");
		DataBean taskDataBean = null;
		taskDataBean = app
				.getDataBean("pmchg_plans_task_table");
		int index = taskDataBean.getCurrentRow();
		// With no current task row the user gets a message, the dialog is cancelled and nothing is
		// added.
		if (index < 0) {
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmchg", "NoImpTaskSpecified", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app
					.getCurrentPageId(), null, clientSession));
			PmChgLogHelper
					.debugExit(CLASS, "copyAssetToImpacted",
							"Exiting copyAssetToImpacted. No Selection has been made.");
			return;
		}
		MboRemote taskMbo = taskDataBean.getMbo(index);
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		String currentAsset = null;
		// The current asset becomes the targetassetnum of every new record.
		MboRemote currentAssetMbo = getMbo();
		if (currentAssetMbo != null) {
			currentAsset = currentAssetMbo.getString("assetnum");
		}

		MboRemote woTop = app.getAppBean().getMbo();
		MboSetRemote mboSetRemote = taskMbo
				.getMboSet("PMCHGSINGIMPACTED");
		String wonum = woTop.getString("wonum");
		Vector selectedassets = assetSetRemote.getSelection();
		for (int i = 0; i < selectedassets.size(); i++) {
			MboRemote selectedasset = (MboRemote) selectedassets.elementAt(i);
			// The duplicate check runs before add, so a skipped ancestor never creates a record
			// that would need removing.
			if (checkDuplicate(mboSetRemote, selectedasset
					.getString("ancestor"))) {
				continue;
			}
			MboRemote mbo = mboSetRemote.add();

			try {
				mbo.setValue("assetnum", selectedasset.getString("ancestor"),
						NOACCESSCHECK);
				mbo.setValue("wonum", wonum, NOACCESSCHECK);
				mbo.setValue("recordkey", recordkey, NOACCESSCHECK);
				mbo.setValue("recordclass", recordclass, NOACCESSCHECK);
				mbo.setValue("siteid", siteid, NOACCESSCHECK);
				mbo.setValue("orgid", orgid, NOACCESSCHECK);
				// cinum and location are read from the first record of the PMCHGASSETANCESTASSET
				// set of the selected row.
				MboSetRemote ancestorSet = selectedasset
						.getMboSet("PMCHGASSETANCESTASSET");
				MboRemote ancestor = ancestorSet.getMbo(0);
				if (ancestor.getString("cinum") != null) {
					mbo.setValue("cinum", ancestor.getString("cinum"),
							NOACCESSCHECK);
				}

				if (ancestor.getString("location") != null) {
					mbo.setValue("location", ancestor.getString("location"),
							NOACCESSCHECK);
				}
				if (currentAsset != null) {
					mbo.setValue("targetassetnum", currentAsset, NOACCESSCHECK);
				}

			} catch (MXApplicationException t) {
				// On an application error this ancestor's new record is removed before rethrowing;
				// earlier additions remain.
				mboSetRemote.remove(mbo);
				throw t;
			}

		}
		PmChgLogHelper.debugExit(CLASS, "copyAssetToImpacted",
				"Exiting copyAssetToImpacted.");
	}

	/** handle refresh button */
	public int doRefresh() throws MXException, RemoteException {
		// Re-runs the ancestor filter for the current assetnum and siteid.
		findrecords();
		return 1;
	}

	public void findrecords() throws MXException, RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "findrecords",
				"Entering findrecords.");
		DataBean tableBean = app
				.getDataBean("impactForTarget_relatedAssets_parent_Table");
		MboSetRemote mboSetRemote = tableBean.getMboSet();
		String assetnum = getString("assetnum");
		String siteid = getString("siteid");

		MboRemote searchmbo = getMbo();
		String whereclause = null;
		if (assetnum.equals("")) {
			whereclause = "assetnum=:1";
			SqlFormat sqf2 = new SqlFormat(searchmbo, whereclause);
			sqf2.setObject(1, "ASSETANCESTOR", "assetnum", assetnum);
			final String querywhere = sqf2.format();
			mboSetRemote.setWhere(querywhere);
			tableBean.resetQbe();
			if (!assetnum.equals("")) {
				tableBean.setQbe("assetnum", assetnum);
			}
		} else {
			// With an asset given, the match is on both assetnum and siteid, and only rows with
			// hierarchylevels above zero are kept.
			whereclause = "assetnum=:1 and siteid=:2 and hierarchylevels>0 ";
			SqlFormat sqf2 = new SqlFormat(searchmbo, whereclause);
			sqf2.setObject(1, "ASSETANCESTOR", "assetnum", assetnum);
			sqf2.setObject(2, "ASSETANCESTOR", "siteid", siteid);
			final String querywhere = sqf2.format();
			mboSetRemote.setWhere(querywhere);
			// Sorted by hierarchylevels in ascending order.
			mboSetRemote.setOrderBy("hierarchylevels");
		}

		// Reset requeries with the new where clause before the table is redrawn.
		tableBean.reset();
		tableBean.fireStructureChangedEvent();
		tableBean.refreshTable();
		PmChgLogHelper.debugExit(CLASS, "findrecords", "Exiting findrecords.");
	}
}
