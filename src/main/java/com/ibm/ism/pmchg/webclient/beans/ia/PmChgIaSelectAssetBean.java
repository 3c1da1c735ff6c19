/*
 * Asset selection dialog bean. execute looks at the id of the control that opened the dialog. For
 * the impacted-CIs button it copies the selected assets into the current task's PMCHGSINGIMPACTED
 * set through copyAssetToImpacted. For the three target-analysis select buttons it defers to
 * SelectMoreAssetsMoveBean. In every matched case it then refreshes the table tied to that button.
 * copyAssetToImpacted depends on the current rows of the task table and the target table, and on
 * the application's main record.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgSelectRelatedAssetsBean;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.asset.SelectMoreAssetsMoveBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgIaSelectAssetBean extends SelectMoreAssetsMoveBean implements
		MboConstants {

	public static final String COPYRIGHT = "\n\n"
			+ "Licensed Materials - Property of Acme Software" + "\n"
			+ "5725-E24" + "\n"
			+ "(C)Copyright Acme Software "
			+ "2007, 2012" + ".\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract "
			+ "with Acme Software.\n\n";

	/**
	 * This is the class key used in the debug log calls.
	 */
	private static final Class CLASS = PmChgIaSelectAssetBean.class;

	/**
	 * Handles execute
	 * 
	 * @param mboset
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public int execute(final MboSetRemote mboset) throws MXException,
			RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "execute", "");

		// The button that opened the dialog decides whether the selected
		// assets go to the impacted list or to an impact analysis table.
		DataBean multiAssetDataBean = null;

		// A compareToIgnoreCase result of 0 means the ids are equal apart from case. An id that
		// matches none of the four branches leaves multiAssetDataBean null, so nothing is copied
		// or refreshed, and the method still returns 1.
		if (this.creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_impacted_cis_button_1") == 0) {
			this.copyAssetToImpacted(mboset);
			multiAssetDataBean = app.getDataBean("pmchg_impacted_cis");
		} else if (this.creatingEvent.getSourceControlInstance().getId()
				.toString().compareToIgnoreCase(
						"pmchg_ia_tgt_analysis_selectbutton") == 0)
			{
			// The return value of the parent's execute is discarded here, as it is in the other
			// two analysis branches.
			super.execute(mboset);
			multiAssetDataBean = app.getDataBean("pmchg_ia_tgt_analysis_tbl");
			}
		else if (this.creatingEvent.getSourceControlInstance().getId()
				.toString().compareToIgnoreCase(
						"pmchg_ia_tgt_analysis2_selectbutton") == 0)
			{
			super.execute(mboset);
			multiAssetDataBean = app.getDataBean("pmchg_ia_tgt_analysis2_tbl");
			}
		else if (this.creatingEvent.getSourceControlInstance().getId()
				.toString().compareToIgnoreCase(
						"pmchg_ia_tgt_analysis3_selectbutton") == 0)
			{
			super.execute(mboset);
			multiAssetDataBean = app.getDataBean("pmchg_ia_tgt_analysis3_tbl");
			}
		
		
		// if here, refresh the table
		if ( multiAssetDataBean != null ) {
			// Firing the structure, child and refresh events together makes the table redraw the
			// rows that were just added.
			multiAssetDataBean.fireStructureChangedEvent();
			multiAssetDataBean.fireChildChangedEvent();
			multiAssetDataBean.refreshTable();
		}
		
		PmChgLogHelper.debugExit(CLASS, "execute", "");
		// The result is 1 in every case, including when no branch matched or no task was selected.
		return 1;
	}

	/**
	 * Copies the selected asset to the impacted list.
	 * 
	 * @param assetSetRemote
	 *            asset list
	 * 
	 */
	public void copyAssetToImpacted(final MboSetRemote assetSetRemote)
			throws MXException, RemoteException {

		final String METHOD = "copyAssetToImpacted";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "assetSet: "+assetSetRemote);

		DataBean taskDataBean = null;
		// The current row of the task table decides which task receives the copied assets.
		taskDataBean = app.getDataBean("pmchg_plans_task_table");

		final int index = taskDataBean.getCurrentRow();

		// A negative current row means no task is selected. The method warns the user, closes the
		// dialog and adds nothing, but execute still refreshes the impacted table afterwards.
		if (index < 0) {
			this.clientSession.showMessageBox(this.clientSession
					.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", this.app
					.getCurrentPageId(), null, this.clientSession));
			PmChgLogHelper.debugExit(CLASS, METHOD,
					"Exiting copyAssetToImpacted. No Selection has been made.");
			return;
		}
		final MboRemote taskMbo = taskDataBean.getMbo(index);

		// These task keys are stamped on every new impacted row. wonum comes from the
		// application's main record instead of from the task.
		final String recordkey = taskMbo.getString("wonum");
		final String recordclass = taskMbo.getString("woclass");
		final String orgid = taskMbo.getString("orgid");
		final String siteid = taskMbo.getString("siteid");
		final MboRemote wo = app.getAppBean().getMbo();

		final MboSetRemote mboSetRemote = taskMbo
				.getMboSet("PMCHGSINGIMPACTED");

		// Only the rows the user selected are copied, not the whole set.
		@SuppressWarnings("unchecked")
		final Vector selectedassets = assetSetRemote.getSelection();
		for (int i = 0; i < selectedassets.size(); ++i) {

			final MboRemote selectedasset = (MboRemote) selectedassets
					.elementAt(i);
			// Skip duplicate
			if (PmChgSelectRelatedAssetsBean.checkDuplicate(mboSetRemote,
					selectedasset.getString("assetnum"))) {
				continue;
			}

			// The row is added first so its fields can be set. If setting a field throws
			// MXApplicationException, only this row is removed and the error is rethrown, while
			// rows added earlier in the loop remain. A RemoteException is not caught, so the row
			// stays in the set.
			final MboRemote mbo = mboSetRemote.add();
			try {
				mbo.setValue("assetnum", selectedasset.getString("assetnum"),
						MboConstants.NOACCESSCHECK);
				mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
				mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
				mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
				mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
				mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
				
				DataBean multiAssetDataBean = null; 
				// The target table is looked up once per asset. Its current row becomes the target
				// for every asset copied in this call.
				multiAssetDataBean = app.getDataBean("pmchg_task_targets");
				String targetAsset = null;
				// use the currently selected target asset, if any
				
				if ( multiAssetDataBean != null ) {
					int indexCI = multiAssetDataBean.getCurrentRow();
					// When the target table has no current row, targetassetnum is left unset on
					// the new row.
					if ( indexCI >= 0 ) {
						MboRemote assetMbo = multiAssetDataBean.getMbo(indexCI);
						targetAsset = assetMbo.getString("assetnum");
					}
				}
				
				if ( targetAsset != null ) {
					PmChgLogHelper.debugNote(CLASS, METHOD, "setting target asset: "+targetAsset);
					mbo.setValue("targetassetnum", targetAsset, MboConstants.NOACCESSCHECK);
				}
				
				// cinum and location are copied only when getString returns a non-null value.
				if (selectedasset.getString("cinum") != null) {
					mbo.setValue("cinum", selectedasset.getString("cinum"),
							MboConstants.NOACCESSCHECK);
				}
				if (selectedasset.getString("location") != null) {
					mbo.setValue("location", selectedasset
							.getString("location"), MboConstants.NOACCESSCHECK);
				}
			} catch (final MXApplicationException ex) {
				// Remove the created mbo from the set.
				mboSetRemote.remove(mbo);
				throw ex;
			}

		}

		// The exit note is logged only when the loop finishes. The no-task path exits earlier with
		// its own note.
		PmChgLogHelper.debugExit(CLASS, METHOD,
				"Exiting copyAssetToImpacted.");

	}

}//End of PmChgIaSelectAssetBean class
