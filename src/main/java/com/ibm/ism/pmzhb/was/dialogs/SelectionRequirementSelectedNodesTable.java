/*
 * Provides a table bean whose only override is the record-set hook; the constructor just calls the
 * DataBean constructor, so all other table behaviour is inherited.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table showing the selected topology nodes for the given requirement
 */
public class SelectionRequirementSelectedNodesTable extends DataBean 
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) " +
			"Copyright Sample Vendor Inc. 2010\nAll Rights Reserved\nUS Government Users Restricted " +
			"Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule " +
			"Contract with Sample Vendor Inc.";
    private static final Class CLASS = SelectionRequirementSelectedNodesTable.class;
    private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Constructor
	 */
	public SelectionRequirementSelectedNodesTable() 
	{
		super();
	}

	/**
	 * Logs entry and exit around a call to the application bean's getMbo, whose result is not
	 * kept, and returns null as the table's set.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
		final String methodName = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, methodName, null);
		MboSetRemote mboSet = null;

		app.getAppBean().getMbo();

		LogHelper.debugExit(LOGGER, CLASS, methodName, null);
		return mboSet;
	}

}
