/*
 * Backs a dialog that edits work logs of the service request current in a request lines table.
 * getMboSetRemote remembers the scviewsrdetails bean, picks the table bean, and returns the SR's
 * MODIFYWORKLOG set while caching it in a field. execute saves that cached set and reloads the
 * details table. execute relies on getMboSetRemote having run first; with both fields null it only
 * returns 1.
 */
package com.ibm.ism.pmsc.webclient.beans.common;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.app.ticket.WorkLogSetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ServiceLogBean extends DataBean {
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";
	Class CLASSNAME = ServiceLogBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	private WorkLogSetRemote worklogSet = null;
	private DataBean srlogdatabean = null;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		DataBean databean = null;
		final String METHOD = "getMboSetRemote";
		myLog.debugEntry(CLASSNAME, METHOD);
		if (null != app.getDataBean("scviewsrdetails")) {
			srlogdatabean = app.getDataBean("scviewsrdetails");
		}
		// When both tables exist, crreqlines_table wins; pmscreqlines_table is used only when the
		// first is absent.
		if (null != app.getDataBean("crreqlines_table")) {
			databean = app.getDataBean("crreqlines_table");
		}
		if ((null == app.getDataBean("crreqlines_table")) && (null != app.getDataBean("pmscreqlines_table"))) {
			databean = app.getDataBean("pmscreqlines_table");
		}
		// Without either table, null is returned, but srlogdatabean may already have been set
		// above.
		if (null == databean)
			return null;

		// The SR comes from the table's current row.
		SRRemote sr = (SRRemote) databean.getMbo();
		worklogSet = (WorkLogSetRemote) sr.getMboSet("MODIFYWORKLOG");
		myLog.debugExit(CLASSNAME, METHOD);
		return worklogSet;
	}

	private WorkLogSetRemote getWorklogSet() {
		return worklogSet;
	}

	private DataBean getSrlogdatabean() {
		return srlogdatabean;
	}

	@Override
	public synchronized int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		myLog.debugEntry(CLASSNAME, METHOD);
		if (getWorklogSet() != null) {
			getWorklogSet().save();
		}
		if (getSrlogdatabean() != null) {
			// The table is reloaded and then refreshed so the saved work log entries show.
			getSrlogdatabean().reloadTable();
			getSrlogdatabean().refreshTable();
		}
		myLog.debugExit(CLASSNAME, METHOD);
		// 1 indicates that end the current event
		return 1;
	}
}
