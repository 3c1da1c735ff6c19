/*
 * Bean whose addexici event appends a new row to the app's cis_in_pool_table data bean, whichever
 * bean raised the event.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ResourceGroupBean extends DataBean
{
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure"
			+ " restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ResourceGroupBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	* Add a new row to the table of CIs in the pool.
	*/
	public int addexici() throws MXException, RemoteException
	{
		final String METHOD = "addexici";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The target table is found by its bean id in the app, not through this bean.
		DataBean table = app.getDataBean("cis_in_pool_table");

		table.addrow();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");

		return 1;
	}
}
