package com.ibm.ism.pmsc.webclient.beans.common;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.ticket.SRRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.WorkLogBean;
import psdi.webclient.system.beans.DataBean;

/**
 * This bean is used to add a new work log to the service request selected in the request lines table.
 */
public class PmScSRWorkLogBean extends WorkLogBean {
	/**
	 * Adds a work log to whichever service request is current in the request lines table on
	 * screen.
	 */
	Class CLASSNAME = PmScSRWorkLogBean.class;
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n" + "U.S. Copyright Office.";
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);

	/**
	 * Method to create a new work log for the current request line.
	 * 
	 * @return 2
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public int servicelog() throws MXException, RemoteException {
		DataBean databean = null;
		final String METHOD = "servicelog";
		myLog.debugEntry(CLASSNAME, METHOD);
		// crreqlines_table takes precedence. pmscreqlines_table is used only when the first is
		// absent.
		if (null != app.getDataBean("crreqlines_table")) {
			databean = app.getDataBean("crreqlines_table");
		}
		if ((null == app.getDataBean("crreqlines_table")) && (null != app.getDataBean("pmscreqlines_table"))) {
			databean = app.getDataBean("pmscreqlines_table");
		}
		if (null != databean) {
			SRRemote sr = (SRRemote) databean.getMbo(databean.getCurrentRow());
			sr.newWorkLog();
		}
		myLog.debugExit(CLASSNAME, METHOD);
		// Always returns 2, even when neither table is present and no work log is created.
		return 2;
	}
}
