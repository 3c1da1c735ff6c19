/*
 * Serves the value-selection dialog for impact analysis, built on SelectValueBean instead of the
 * attribute variant. One multi-select handler either lets the parent record the choice for a
 * target-analysis table, or writes the picked CIs, assets or locations into the selected task's
 * impacted set. The copy paths depend on state the page already holds: the current row of the task
 * table, the optional current row of the task targets table, and the app bean's main record. After
 * any handled button, the affected table bean gets structure, child and refresh events so it
 * redraws.
 */
package com.ibm.ism.pmchg.webclient.beans.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgSelectRelatedAssetsBean;
import com.ibm.ism.pmchg.webclient.beans.change.PmChgSelectRelatedCIsBean;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.assetcat.SelectValueBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmChgIaSelectValueBean extends SelectValueBean implements MboConstants
{

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	/**
	 * Class object used as the logging source in the debug entry and exit traces.
	 */
	private static final Class CLASS = PmChgIaSelectValueBean.class;

	public PmChgIaSelectValueBean()
	{
	}

	/**
	 * Finds the source control of the event that opened the dialog and acts only for four ids,
	 * matched ignoring case. The result is always 1 when nothing throws.
	 */
	@Override
	public int multiSelectRecords() throws MXException, RemoteException
	{
		PmChgLogHelper.debugEntry(CLASS, "multiSelectRecords", "");
		DataBean multiCIDataBean = null;

		// Each analysis select button calls the parent's multi-select before fetching its own
		// table bean for the refresh.
		if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis_selectbutton") == 0)
		{
			super.multiSelectRecords();
			multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis_tbl");
		}
		else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis2_selectbutton") == 0)
		{
			super.multiSelectRecords();
			multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis2_tbl");
		}
		else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_ia_tgt_analysis3_selectbutton") == 0)
		{
			super.multiSelectRecords();
			multiCIDataBean = app.getDataBean("pmchg_ia_tgt_analysis3_tbl");
		}
		else if (creatingEvent.getSourceControlInstance().getId().toString().compareToIgnoreCase("pmchg_impacted_cis_button_1") == 0)
		{
			MboSetRemote ciSetRemote = getMboSet();

			// Upper-cased so the name test does not depend on case. An unknown set name copies
			// nothing, yet the close and refresh below still happen.
			String mboSetName = ciSetRemote.getName().toUpperCase();

			if (mboSetName.equals("CI"))
			{
				copyCIsToImpacted(ciSetRemote);
			}
			else if (mboSetName.equals("ASSET"))
			{
				copyAssetsToImpacted(ciSetRemote);
			}
			else if (mboSetName.equals("LOCATIONS"))
			{
				copyLocationsToImpacted(ciSetRemote);
			}

			// Sent after the copy, so the dialog is closed even if the copy method already showed
			// the NoImpTaskSpecified message and sent a cancel.
			Utility.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, sessionContext));
			multiCIDataBean = app.getDataBean("pmchg_impacted_cis");
		}

		// Null here means no known control id matched, so nothing is refreshed.
		if (multiCIDataBean != null)
		{
			multiCIDataBean.fireStructureChangedEvent();
			multiCIDataBean.fireChildChangedEvent();
			multiCIDataBean.refreshTable();
		}

		PmChgLogHelper.debugExit(CLASS, "multiSelectRecords", "");
		return 1;
	}

	/**
	 * Writes one impacted row per selected CI, not already listed, into the current task's
	 * PMCHGSINGIMPACTED set. Each row carries the CI's number, description, optional asset and
	 * location, the main record's wonum, the optional target CI, and the task's key, class, site
	 * and org.
	 */
	public void copyCIsToImpacted(MboSetRemote ciSetRemote) throws MXException, RemoteException
	{

		PmChgLogHelper.debugEntry(CLASS, "copyCIsToImpacted", "Entering copyCIsToImpacted.");

		DataBean taskDataBean = null;

		taskDataBean = app.getDataBean("pmchg_plans_task_table");
		// getCurrentRow returns a negative index when the task table has no selected row.
		int index = taskDataBean.getCurrentRow();

		if (index < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugExit(CLASS, "copyCIsToImpacted", "Exiting copyCsIToImpacted. No Selection has been made.");
			return;
		}

		MboRemote taskMbo = taskDataBean.getMbo(index);

		// The task's own wonum becomes recordkey, while the wonum stored on each new row is read
		// later from the app's main record.
		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		DataBean multiCiDataBean = null;
		String targetci = null;

		// The target CI is taken from pmchg_task_targets only when that bean exists and has a
		// current row. Otherwise targetci is not written.
		multiCiDataBean = app.getDataBean("pmchg_task_targets");

		if (multiCiDataBean != null)
		{
			int indexCI = multiCiDataBean.getCurrentRow();
			if (indexCI >= 0)
			{
				MboRemote ciMbo = multiCiDataBean.getMbo(indexCI);
				targetci = ciMbo.getString("cinum");
			}
		}

		MboRemote wo = app.getAppBean().getMbo();

		// Add CIs
		MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
		// The selection vector holds the records marked in the dialog. If it is empty, no rows are
		// added.
		Vector selectedcis = ciSetRemote.getSelection();
		for (int i = 0; i < selectedcis.size(); i++)
		{
			MboRemote mbo;
			MboRemote selectedci = (MboRemote) selectedcis.elementAt(i);

			// A CI whose cinum checkDuplicate reports as present in the impacted set is skipped.
			if (!PmChgSelectRelatedCIsBean.checkDuplicate(mboSetRemote, selectedci.getString("cinum")))
			{
				// checks for duplicates
				//  ensures only one CI is added
				mbo = mboSetRemote.add();
				try
				{
					mbo.setValue("cinum", selectedci.getString("cinum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("ciname", selectedci.getString("description"), MboConstants.NOACCESSCHECK);
					if (selectedci.getString("assetnum") != null)
					{
						mbo.setValue("assetnum", selectedci.getString("assetnum"), MboConstants.NOACCESSCHECK);
					}
					if (selectedci.getString("location") != null)
					{
						mbo.setValue("location", selectedci.getString("location"), MboConstants.NOACCESSCHECK);
					}

					mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);

					if (targetci != null)
					{
						mbo.setValue("targetci", targetci, MboConstants.NOACCESSCHECK);
					}

					mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
					mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
					mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
				}
				catch (MXApplicationException t)
				{
					// The new row is removed so no partly set row stays in the set, then the error
					// is rethrown. Rows added before it in the same loop remain.
					mboSetRemote.remove(mbo);
					throw t;
				}
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyCIsToImpacted", "Exiting copyCIsToImpacted.");
	}

	/**
	 * Assets are copied into the task's impacted set the same way, keyed on assetnum. cinum and
	 * location are taken over when non-null, and no target CI or name is set.
	 */
	public void copyAssetsToImpacted(MboSetRemote assetSetRemote) throws MXException, RemoteException
	{

		PmChgLogHelper.debugEntry(CLASS, "copyAssetsToImpacted", "Entering copyAssetsToImpacted.");

		DataBean taskDataBean = null;

		taskDataBean = app.getDataBean("pmchg_plans_task_table");
		int index = taskDataBean.getCurrentRow();

		if (index < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugExit(CLASS, "copyAssetsToImpacted", "Exiting copyAssetsToImpacted. No Selection has been made.");
			return;
		}

		MboRemote taskMbo = taskDataBean.getMbo(index);

		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		MboRemote wo = app.getAppBean().getMbo();

		// Add Assets
		MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
		Vector selectedassets = assetSetRemote.getSelection();
		for (int i = 0; i < selectedassets.size(); i++)
		{
			MboRemote mbo;
			MboRemote selectedasset = (MboRemote) selectedassets.elementAt(i);

			// assetnum is the key checkDuplicate tests, so an asset is added at most once per call
			// to this check.
			if (!PmChgSelectRelatedAssetsBean.checkDuplicate(mboSetRemote, selectedasset.getString("assetnum")))
			{
				// checks for duplicates
				//  ensures only one asset is added
				mbo = mboSetRemote.add();
				try
				{
					mbo.setValue("assetnum", selectedasset.getString("assetnum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
					mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
					mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
					if (selectedasset.getString("cinum") != null)
					{
						mbo.setValue("cinum", selectedasset.getString("cinum"), MboConstants.NOACCESSCHECK);
					}
					if (selectedasset.getString("location") != null)
					{
						mbo.setValue("location", selectedasset.getString("location"), MboConstants.NOACCESSCHECK);
					}
				}
				catch (MXApplicationException t)
				{
					mboSetRemote.remove(mbo);
					throw t;
				}
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyAssetsToImpacted", "Exiting copyAssetsToImpacted.");
	}

	/**
	 * Locations go into the task's impacted set keyed on their location code. Each row carries
	 * only that code plus the record and task keys.
	 */
	public void copyLocationsToImpacted(MboSetRemote locationSetRemote) throws MXException, RemoteException
	{

		PmChgLogHelper.debugEntry(CLASS, "copyLocationsToImpacted", "Entering copyLocationsToImpacted.");

		DataBean taskDataBean = null;

		taskDataBean = app.getDataBean("pmchg_plans_task_table");
		int index = taskDataBean.getCurrentRow();

		if (index < 0)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "pmchg", "NoImpTaskSpecified", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugExit(CLASS, "copyLocationsToImpacted", "Exiting copyLocationsToImpacted. No Selection has been made.");
			return;
		}

		MboRemote taskMbo = taskDataBean.getMbo(index);

		String recordkey = taskMbo.getString("wonum");
		String recordclass = taskMbo.getString("woclass");
		String orgid = taskMbo.getString("orgid");
		String siteid = taskMbo.getString("siteid");

		MboRemote wo = app.getAppBean().getMbo();

		// Add Locations
		MboSetRemote mboSetRemote = taskMbo.getMboSet("PMCHGSINGIMPACTED");
		Vector selectedlocations = locationSetRemote.getSelection();
		for (int i = 0; i < selectedlocations.size(); i++)
		{
			MboRemote mbo;
			MboRemote selectedlocation = (MboRemote) selectedlocations.elementAt(i);

			// The duplicate test for locations is done by PmChgIaSelectLocationBean.checkDuplicate
			// against the impacted set.
			if (!PmChgIaSelectLocationBean.checkDuplicate(mboSetRemote, selectedlocation.getString("location")))
			{
				// checks for duplicates
				//  ensures only one location is added
				mbo = mboSetRemote.add();
				try
				{
					mbo.setValue("location", selectedlocation.getString("location"), MboConstants.NOACCESSCHECK);
					mbo.setValue("wonum", wo.getString("wonum"), MboConstants.NOACCESSCHECK);
					mbo.setValue("recordkey", recordkey, MboConstants.NOACCESSCHECK);
					mbo.setValue("recordclass", recordclass, MboConstants.NOACCESSCHECK);
					mbo.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
					mbo.setValue("orgid", orgid, MboConstants.NOACCESSCHECK);
				}
				catch (MXApplicationException t)
				{
					mboSetRemote.remove(mbo);
					throw t;
				}
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyLocationsToImpacted", "Exiting copyLocationsToImpacted.");
	}
}
