package com.ibm.ism.pmchg.webclient.beans.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * 
 * PmChgImpactAssessmentForTaskDialogBean is the controlling bean for the
 * source selection proces of an impact assessement.
 * 
 * 
 */
public class PmChgImpactAssessmentForTaskDialogBean extends MultiselectDataBean
		implements MboConstants {
	/** IBM copyright notice */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM"
			+ "\n5725-E24"
			+ "\n(C)Copyright IBM Corporation 2007, 2012."
			+ "\nAll Rights Reserved."
			+ "\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/** the class handle */
	private static final Class CLASS = PmChgImpactAssessmentForTaskDialogBean.class;

	/**
	 * Constructor
	 */
	public PmChgImpactAssessmentForTaskDialogBean() {
		super();
	}

	/**
	 * The doRefresh method does nothing.
	 * 
	 * @return 1
	 * @exception MXException
	 * @exception RemoteException
	 */
	public int doRefresh() throws MXException, RemoteException {

		// The superclass refresh is never called here; this method only returns 1.
		return 1;
	}

	/**
	 * setupNonPersistent always returns false.
	 */
	@Override
	protected boolean setupNonPersistent() throws MXException, RemoteException {
		// Returning false reports that no non-persistent setup was done for this dialog.
		return false;
	}

	/**
	 * Executes the selection by invoking {@link #copyCIToImpacted}. After that,
	 * it looks up the data bean named "pmchg_impacted_cis" and causes it to
	 * refresh.
	 * 
	 * @param mboset
	 * @throws RemoteException
	 * @throws MXException
	 * @return 1
	 */
	public int execute(MboSetRemote mboset) throws MXException, RemoteException {
		PmChgLogHelper.debugEntry(CLASS, "execute", "Entering execute.");
		DataBean impactedDataBean = null;
		// This is the application's main record, not this dialog's. Copying runs only when it is a
		// work order; otherwise only the page refresh below runs.
		final MboRemote mbo = app.getAppBean().getMbo();
		// do nothing if there is no workorder
		if (mbo != null && mbo.isBasedOn("WORKORDER")) {
			// call copy method for each of the data beans from where the
			// changes
			// need to be copied
			this.copyCIToImpacted("impactForTargetsInTask_PlanimpactForTargetTable_calculated");
			// The three source tables are copied in this order, and each duplicate check also sees
			// rows added by an earlier table. So a CI selected in two tables is added once, from
			// the first table, and a later match can still overwrite its target. With no task
			// selected only the first copy runs, so its error is shown once.
			if (app.getDataBean("pmchg_plans_task_table").getCurrentRow() >= 0) {
				this.copyCIToImpacted("impactForTargetsInTask_historical_cis_Table");
				this.copyCIToImpacted("impactForTargetsInTask_historical_assets_Table");
			}

			// change impacted cis data bean to show the newly added ci
			impactedDataBean = app.getDataBean("pmchg_impacted_cis");
			if (impactedDataBean != null) {
				// This fires after all the copies, so the impacted-CI table is rebuilt once with
				// every new row.
				impactedDataBean.fireStructureChangedEvent();
				impactedDataBean.fireChildChangedEvent();
				impactedDataBean.refreshTable();
			}
		}
		// This is queued even when nothing was copied, so the page always redraws.
		sessionContext.queueRefreshEvent();
		PmChgLogHelper.debugExit(CLASS, "execute", "Exiting execute.");
		return 1;

	}

	/**
	 * Copies the rows selected in the given table into the PMCHGSINGIMPACTED
	 * set of the currently selected task. Rows already present are not added
	 * again.
	 * 
	 * @param tableid
	 * @throws RemoteException
	 * @throws MXException
	 */

	public void copyCIToImpacted(String tableid) throws MXException,
			RemoteException {

		PmChgLogHelper.debugEntry(CLASS, "copyCIToImpacted",
				"Entering copyCIToImpacted.");

		final DataBean multiDataBean = app.getDataBean(tableid); 
		final MboSetRemote ciSetRemote = multiDataBean.getMboSet();

		// With no set there is nothing to copy, and the method returns without the exit log.
		if (ciSetRemote == null) {
			return;
		}

		final DataBean taskDataBean = app.getDataBean("pmchg_plans_task_table");
		final int currentTaskRow = taskDataBean.getCurrentRow();
		// A negative row means no task is selected in the task table, so the dialog is cancelled
		// and nothing is added.
		if (currentTaskRow < 0) {
			// no task has been selected. return an error.
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"pmchg", "NoImpTaskSpecified", null);
			WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", app
					.getCurrentPageId(), null, clientSession));
			PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted",
					"Exiting copyCIToImpacted. No Selection has been made.");
			return;
		}
		final MboRemote taskMbo = taskDataBean.getMbo(currentTaskRow);
		// Record key, class, org and site come from the selected task, while wonum comes from the
		// top-level work order, so each new row ties to both.
		final String recordkey = taskMbo.getString("wonum");
		final String recordclass = taskMbo.getString("woclass");
		final String orgid = taskMbo.getString("orgid");
		final String siteid = taskMbo.getString("siteid");
 

		final MboRemote woTop = app.getAppBean().getMbo();
		final MboSetRemote mboSetRemote = taskMbo
				.getMboSet("PMCHGSINGIMPACTED");
		 
		final String wonum = woTop.getString("wonum"); // this will get the
		// wonum of the top level
		// workorder
		// iterate over the records selected in the given table

		final Vector selectedcis = ciSetRemote.getSelection();
		MboRemote selectedci = null;
		for (int i = 0; i < selectedcis.size(); i++) {
			// first get the current ci/record selected from the table
			selectedci = (MboRemote) selectedcis.elementAt(i);
			MboRemote mbo = null;
			String targetCi = null;
			String targetAsset = null;
			String targetValueFromPmchgimpacted = null;
			String outage = null;
			MboRemote multiCiOrAssetMbo = null;
			// now, try to add the record to the mbo
			try {
				if (tableid
						.equalsIgnoreCase("impactForTargetsInTask_historical_assets_Table")) {

					targetAsset = selectedci.getString("targetassetnum");
					// A match updates the existing row's target in place and skips the add, so
					// running again with the same selection creates no duplicate rows.
					if (PmChgImpactAssessmentForTaskDialogBean
							.checkDuplicate(mboSetRemote, selectedci
									.getString("assetnum"), "assetnum",
									targetAsset, "targetassetnum")) {
						continue;
					}
				} else {
					targetCi = selectedci.getString("targetci");
					if (PmChgImpactAssessmentForTaskDialogBean
							.checkDuplicate(mboSetRemote, selectedci
									.getString("cinum"), "cinum", targetCi,
									"targetci")) {
						continue;
					}
				}
				// The new row joins the task's set before its fields are set, so the catch below
				// can take it out again if a setValue fails.
				mbo = mboSetRemote.add();// this is the newly added record
				// if(it comes from historical assets)
				if (tableid
						.equalsIgnoreCase("impactForTargetsInTask_historical_assets_Table")) {
					// set the value of the asse num
					mbo.setValue("assetnum", selectedci.getString("assetnum"),
							NOACCESSCHECK);
					mbo.setValue("assetdescription", selectedci
							.getString("assetdescription"), NOACCESSCHECK);
					// get the value of the target asset from the pmchgimpacted
					// mbo set already in memory
					targetValueFromPmchgimpacted = PmChgImpactAssessmentForTaskDialogBean
							.getTargetValueFromMemory(mboSetRemote,
									targetAsset, "assetnum", "targetassetnum");
					if (targetValueFromPmchgimpacted != null) {// only reassign
																// the
																// target
																// value if it
																// exists in the
																// mbo set in
																// memory
						targetAsset = targetValueFromPmchgimpacted;
					}
					mbo.setValue("targetassetnum", targetAsset,
							NOACCESSCHECK);
					// The outage is looked up by the final target, after any replacement above.
					multiCiOrAssetMbo = getMultiLocCiOrAssetMbo(targetAsset,
							false);
				} else {
					// the cinum/targetci values come from the other table
					// sources, so no access check is needed
					mbo.setValue("cinum", selectedci.getString("cinum"),
							NOACCESSCHECK);
					// This is the same redirect as for assets, using cinum and targetci.
					targetValueFromPmchgimpacted = PmChgImpactAssessmentForTaskDialogBean
							.getTargetValueFromMemory(mboSetRemote, targetCi,
									"cinum", "targetci");
					if (targetValueFromPmchgimpacted != null) {// only reassign
																// the
																// targetci
																// value if it
																// exists in the
																// mbo set in
																// memory
						targetCi = targetValueFromPmchgimpacted;
					}
					mbo
							.setValue("targetci", targetCi, NOACCESSCHECK);
					multiCiOrAssetMbo = getMultiLocCiOrAssetMbo(targetCi, true);
				}
				// the calculated table supplies the name in its description
				// field; the historical tables supply ciname and location
				if (tableid
						.equalsIgnoreCase("impactForTargetsInTask_PlanimpactForTargetTable_calculated")) {
					mbo.setValue("ciname", selectedci.getString("description"),
							NOACCESSCHECK);
				} else {
					mbo.setValue("ciname", selectedci.getString("ciname"),
							NOACCESSCHECK);
					mbo.setValue("location", selectedci.getString("location"),
							NOACCESSCHECK);
				}
				mbo.setValue("wonum", wonum, NOACCESSCHECK);
				mbo.setValue("recordkey", recordkey, NOACCESSCHECK);
				mbo.setValue("recordclass", recordclass, NOACCESSCHECK);
				mbo.setValue("siteid", siteid, NOACCESSCHECK);
				mbo.setValue("orgid", orgid, NOACCESSCHECK);
				// Without a matching MULTIASSETLOCCI record, the outage field keeps its default.
				if (multiCiOrAssetMbo != null) {
					// copy the outage from the matching multi asset record

					outage = multiCiOrAssetMbo.getString("pmchgoutage");
					mbo.setValue("outage", outage, NOACCESSCHECK);
				}
			} catch (MXApplicationException ex) { // In case there is an
				// exception
				// we remove the mbo from the set
				mboSetRemote.remove(mbo);
				throw ex; // now throw it up the stream (propagate)
			}
		}
		PmChgLogHelper.debugExit(CLASS, "copyCIToImpacted",
				"Exiting copyCIToImpacted.");
	}

	/**
	 * This method iterates thru the records of the mbo set and checks for
	 * duplication instances. If one is found and the target value entered is
	 * not the same as the one set on the mbo, the target value is updated.
	 * 
	 * @param mboSetRemote
	 * @param attributeValue
	 * @param attributeName
	 * @param targetValuefromUI
	 * @param targetNamefromUI
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean checkDuplicate(MboSetRemote mboSetRemote,
			String attributeValue, String attributeName,
			String targetValuefromUI, String targetNamefromUI)
			throws MXException, RemoteException {
		// a null value is treated as a duplicate so that nothing is added
		if (attributeValue == null) {
			return true;
		}

		MboRemote mbo;
		// getMbo returns null past the last row, which ends the loop.
		for (int i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++) {

			final String tempValue = mbo.getString(attributeName);
			final String tempTargetValue = mbo.getString(targetNamefromUI);
			// Only the first matching row is checked and updated. A null target from the caller
			// leaves that row's target unchanged.
			if (attributeValue.equals(tempValue)) {
				// it is a duplicate!!!
				if (targetValuefromUI != null) {
					if (!targetValuefromUI.equals(tempTargetValue)) {
						mbo.setValue(targetNamefromUI, targetValuefromUI,
								NOACCESSCHECK);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * This method iterates thru the mbo set and checks for a record whose
	 * attribute value is equal to the given value. If it is found the value of
	 * its target attribute is returned, null otherwise.
	 * 
	 * @param mboSetRemote
	 * @param attributeValue
	 * @param attributeName
	 * @param targetAttributName
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private static String getTargetValueFromMemory(MboSetRemote mboSetRemote,
			String attributeValue, String attributeName,
			String targetAttributName) throws MXException, RemoteException {
		String targetValueFromPmchgimpacted = null;
		String tempAttributeValue = null;
		MboRemote mbo;
		for (int i = 0; (mbo = mboSetRemote.getMbo(i)) != null; i++) {
			tempAttributeValue = mbo.getString(attributeName);
			// attributeValue must be non-null. The first row whose attribute matches decides the
			// result.
			if (attributeValue.equals(tempAttributeValue)) {
				
				targetValueFromPmchgimpacted = mbo
						.getString(targetAttributName);
				return targetValueFromPmchgimpacted;
			}
		}
		return null;
	}

	/**
	 * Returns the first MULTIASSETLOCCI record for the given CI or asset.
	 * 
	 * @param attributeValue
	 * @param isCI
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	private MboRemote getMultiLocCiOrAssetMbo(String attributeValue,
			boolean isCI) throws MXException, RemoteException {
		MboRemote result = null;
		final MXServer server = MXServer.getMXServer();
		// The query runs as the system user, not the dialog's user.
		final MboSetRemote ciSet = server.getMboSet("MULTIASSETLOCCI", server
				.getSystemUserInfo());
		SqlFormat formatter = null;
		if (isCI) {
			formatter = new SqlFormat(server.getSystemUserInfo(), "cinum = :1");
			// The value is bound through SqlFormat with the CI.cinum type, so it is formatted for
			// that column in the where clause.
			formatter.setObject(1, "CI", "cinum", attributeValue);
		} else {
			formatter = new SqlFormat(server.getSystemUserInfo(),
					"assetnum = :1");
			formatter.setObject(1, "ASSET", "assetnum", attributeValue);
		}
		ciSet.setWhere(formatter.format());
		ciSet.moveFirst();
		// Only the first matching record is used; the result is null when none matches.
		result = ciSet.getMbo(0);
		ciSet.close();
		return result;
	}

}
