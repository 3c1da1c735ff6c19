/*
 * Dialog bean whose execute replaces the default DataBean action. If the application bean is a
 * PmChgFSCBean, execute asks it to refresh; otherwise it writes an error note to the log.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmChgFSCCalendarDialogBean extends DataBean
	implements MboConstants
{
	public static final String COPYRIGHT =
		"\n\n"
			+ "Licensed Materials - Property of Examplesoft\n"
			+ "5725-E24\n"
			+ "(C)Copyright Examplesoft Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.\n"
			+ "\n";
	private static final Class CLASS =
		PmChgFSCCalendarDialogBean.class;
	/**
	 * Returns 1 on both paths; the mismatch case is only logged and does not throw.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		final String METHOD = "execute";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		DataBean appBean = app.getAppBean();
		if (appBean instanceof PmChgFSCBean)
			((PmChgFSCBean) appBean).REFRESH();
		else
			PmChgLogHelper.errorNote(
				CLASS,
				METHOD,
				"appBean is not instance of PmChgFSCBean");
		PmChgLogHelper.debugExit(CLASS, METHOD, "");
		return 1;
	}
}
