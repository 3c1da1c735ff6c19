/*
 * Data bean whose refreshCurrentTable event reloads the bean's data and redraws its table.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class RefreshTable extends DataBean implements MboConstants
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = RefreshTable.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Refresh the view and the table.
	 * @throws MXException
	 *             if something goes wrong
	 * @throws RemoteException
	 *             if something goes wrong
	 */
	public int refreshCurrentTable() throws MXException, RemoteException
	{
		final String METHOD = "refreshWorkOrders";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// reset drops the loaded rows so they are queried again. refreshTable then re-renders
		// them, and the structure-changed event tells the client that rows may have been added or
		// removed.
		reset();

		refreshTable();

		fireStructureChangedEvent();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		// Returns 1 in every case.
		return 1;
	}

}
