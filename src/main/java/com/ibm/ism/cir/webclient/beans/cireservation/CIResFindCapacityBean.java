/*
 * App bean for the find-capacity screen. On startup it inserts a blank search row for the user to
 * fill in. findCapacity checks cinum and starttime on that row, then reloads the capacity table
 * bean so the table fetches results for the entered values.
 */
package com.ibm.ism.cir.webclient.beans.cireservation;

import com.ibm.ism.cir.app.cireservation.CIReservationConstants;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class CIResFindCapacityBean extends AppBean implements
		CIReservationConstants {
	/**
	 * initialize an empty bean so user can input data
	 */
	public void initialize() throws MXException, RemoteException {
		this.INSERT();
	}

	/**
	 * Trigger capacity calculation and put results into the capacity table
	 *
	 */
	public void findCapacity() throws MXException, RemoteException {
		// An empty cinum fails with the system null message, using "Configuration Item" as the
		// field name.
		if ("".equals(getMbo().getString("cinum"))){
	          Object[] attr = { "Configuration Item" };
	          throw new MXApplicationException("system", "null",
	                  attr);
		}
		if (getMbo().getDate("starttime") == null){
			Object[] attr = { "Start Time" };
			throw new MXApplicationException("system", "null",
					attr);			
		}
		// Reloading the table bean makes it rebuild its set from the search row just checked.
		DataBean capBean = app.getDataBean("capacitytable_contracts_table");
		capBean.reloadTable();
	}
}
