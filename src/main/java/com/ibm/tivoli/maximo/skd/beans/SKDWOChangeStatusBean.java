/*
 * Handles the work-order status change dialog for one or more selected work orders, with an
 * optional report printed afterwards. getMboSetRemote reads the request parameters, loads the
 * record the dialog was opened from into the mbo field, and fills selectedRecords, so it must run
 * before getList and execute, which both use that shared state. getList builds the status choices
 * and drops any the user may not apply. execute changes and saves each selected work order in
 * turn, keeps going when one fails, and can then queue a report over the work orders that changed.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

import psdi.app.workorder.WORemote;
import psdi.app.workorder.virtual.WOChangeStatusSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDWOChangeStatusBean extends DataBean {

	/**
	 * Raw selection request parameter with its first and last characters removed, for example
	 * "[101,102]" becomes "101,102".
	 */
	String selection = "";
	/**
	 * Work order unique ids as text, one entry per comma; execute trims each entry before parsing
	 * it.
	 */
	String[] selectedRecords = null;
	/**
	 * Record the dialog was opened from; its access checks drive the status list filtering.
	 */
	MboRemote mbo = null;

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		long uniqueid = -1L;
		String objectname = "";
		selection = this.clientSession.getRequestParameter("selection");
		// Assumes the parameter is present and wrapped in one delimiter character on each side; an
		// empty list gives one empty entry.
		selection = selection.substring(1, selection.length() - 1);
		selectedRecords = selection.split(",");
		// When uniqueid is missing it stays -1.
		if (!WebClientRuntime.isNull(this.clientSession.getRequestParameter("uniqueid")))
			uniqueid = Long.parseLong(this.clientSession.getRequestParameter("uniqueid"));
		if (!WebClientRuntime.isNull(this.clientSession.getRequestParameter("objectname")))
			objectname = this.clientSession.getRequestParameter("objectname");
		MboSetRemote womsr = null;
		womsr = MXServer.getMXServer().getMboSet(objectname,
				this.clientSession.getUserInfo());
		if (womsr != null)
			this.mbo = womsr.getMboForUniqueId(uniqueid);
		// The returned set is the WOCHANGESTATUS relation of the source record, so a failed lookup
		// leaves mbo null here.
		MboSetRemote woChangeStatus = this.mbo.getMboSet("WOCHANGESTATUS");
		return woChangeStatus;
	}

	public synchronized MboSetRemote getList(int nRow, String attribute) throws MXException,
			RemoteException {
		SqlFormat sqlf = new SqlFormat(getMbo().getUserInfo(),
				"app = :1");
		
		// Reads the current app's MAXAPPS row to learn which app it was cloned from, so cloned
		// scheduler apps are handled like SCHEDULER.
		sqlf.setObject(1, "MAXAPPS", "APP", this.app.getId());
		MboSetRemote mboSet = getMbo().getMboSet("$MAXAPP",
				"MAXAPPS", sqlf.format());
		
		String originalAppName = mboSet.getMbo(0).getString("originalapp");
		String appName = this.app.getId();
		
		MboSetRemote values;
		// The owner's status list is used only for STATUS, and only on the list tab, or in a
		// scheduler app with two or more records selected; every other case takes the standard
		// list.
		if ((!this.app.onListTab() && ((!originalAppName.equalsIgnoreCase("SCHEDULER") && !appName
				.equalsIgnoreCase("SCHEDULER")) || (selectedRecords.length <= 1)))
				|| (!attribute.equalsIgnoreCase("STATUS"))) {
			values = super.getList(nRow, attribute);
		} else {
			StatefulMbo owner = (StatefulMbo) getMbo().getOwner();
			values = owner.getStatusList();
		}
		

		int numStatus;
		// Counts the rows by fetching until getMbo returns null.
		for (numStatus = 0; values.getMbo(numStatus) != null; numStatus++)
			;
		// Walks backwards so that removing a row does not shift rows that are still to be checked.
		for (int i = numStatus - 1; i >= 0; i--) {
			MboRemote statum = values.getMbo(i);
			try {
				((SKDProjectAppBean) this.app.getAppBean()).checkActionAccess(
						statum.getString("value"), this.mbo);
			} catch (MXException me) {
				// A status the user cannot apply to the source record is removed instead of being
				// reported.
				values.remove(statum);
			}
		}
		return values;
	}

	public synchronized void checkESigAuthenticated(String option) throws MXException,
			RemoteException {
		String eSig = option.toUpperCase();
		// Strips the list prefix, for example "list_appr" becomes "APPR", before the e-signature
		// check.
		if (eSig.indexOf("LIST_") > -1)
			eSig = eSig.substring(option.indexOf("_") + 1, option.length());
		((SKDProjectAppBean) this.app.getAppBean()).checkESigAccess(eSig,
				this.mbo);
	}

	public int execute() throws MXException, RemoteException {
		ArrayList<Long> WOList = new ArrayList();

		MboRemote woMbo = null;
		MboSetRemote woSet = MXServer.getMXServer().getMboSet(
				"WORKORDER", getMbo().getUserInfo());
		for (int i = 0; i < selectedRecords.length; i++) {
			try {
				// Each record is changed and saved separately, so one failure does not roll back
				// the others.
				long id = Long.parseLong(selectedRecords[i].trim());
				WOList.add(Long.valueOf(id));

				woMbo = woSet.getMboForUniqueId(id);
				((WORemote) woMbo).changeStatus(getMbo().getString("status"),
						getMbo().getDate("asofdate"), getMbo()
								.getString("memo"));

				woMbo.getThisMboSet().save();
			} catch (MXException e) {
				// Errors are collected as warnings on the app set and the loop moves on to the
				// next id.
				this.app.getAppBean().getMboSet().addWarning(e);
			}

		}

		boolean containsWarnings = this.app.getAppBean().getMboSet()
				.hasWarnings();
		// The success message appears only when no warnings exist on the app set, including
		// warnings raised before this call.
		if (!containsWarnings) {
			MXApplicationException[] exe = new MXApplicationException[1];
			exe[0] = new MXApplicationException("workorder", "StatusChangeSuccess");
			Utility.addMXWarnings(this.sessionContext, exe);
		}

		if (getBoolean("PRINTREPORT")) {
			ArrayList<Long> WOPrintList = new ArrayList();

			// Ids whose status change failed in the virtual set are left out of the report.
			ArrayList failedWOList = ((WOChangeStatusSetRemote) getMboSet()).getFailedWOChangeStatusRecord();

			for (int i = 0; i < selectedRecords.length; i++) {

				long id = Long.parseLong(selectedRecords[i].trim());
				MboRemote wo = woSet.getMboForUniqueId(id);

				SqlFormat sqf = new SqlFormat(
						"wonum in (select wonum from woancestor where ancestor=:1 and siteid =:2) and siteid=:2 and istask=0");
				sqf.setObject(1, "WORKORDER", "WONUM", wo.getString("wonum"));
				sqf.setObject(2, "WORKORDER", "SITEID", wo.getString("siteid"));
				MboSetRemote workorderSet = wo.getMboSet("$workorder" + id,
						"WORKORDER", sqf.format());
				if (!failedWOList.contains(Long.valueOf(wo.getLong("workorderid")))) {
					// A task is printed on its own; any other work order contributes its non-task
					// descendants.
					if (wo.getBoolean("istask"))
						WOPrintList.add(new Long(wo.getLong("workorderid")));
					else {
						for (int x = 0; workorderSet.getMbo(x) != null; x++) {
							WOPrintList.add(new Long(workorderSet.getMbo(x)
									.getLong("workorderid")));
						}
					}
				}
			}

			String sql = "";
			// Builds a comma-separated id list, for example 5, 9 and 12 become "5,9,12".
			for (int x = 0; x < WOPrintList.size(); x++) {
				Long woid = WOPrintList.get(x);
				if (sql.equals(""))
					sql = sql + woid + "";
				else {
					sql = sql + "," + woid + "";
				}
			}
			((WOChangeStatusSetRemote) getMboSet()).clearFailedWOChangeStatusRecord();
			if (WOPrintList.size() == 0) {
				woSet.close();
				return 1;
			}
			// In async mode the report parameters are stored on the set; otherwise a
			// RUNREPORTBYNAME event is queued to run the report in this session.
			if (getBoolean("async")) {
				ReportParameterData parameterData = new ReportParameterData();
				parameterData.addParameter("appname",
						this.sessionContext.getCurrentApp().getApp());
				parameterData.addParameter("reportname", getString("reportname"));

				parameterData.addParameter("where", "workorder.workorderid in (" + sql + ") ");

				((WOChangeStatusSetRemote) getMbo()
						.getThisMboSet()).setReportParameterData(parameterData);
			} else {
				Hashtable reportInfo = new Hashtable();
				reportInfo.put("appname", this.sessionContext.getCurrentApp()
						.getApp());
				reportInfo.put("reportname", getString("reportname"));

				reportInfo.put("whereclause", "workorder.workorderid in (" + sql + ") ");

				this.sessionContext.queueEvent(new WebClientEvent(
						"RUNREPORTBYNAME", "mainrec", reportInfo,
						this.sessionContext));
			}
		}
		woSet.close();
		return 1;
	}
}
