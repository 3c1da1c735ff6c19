package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.util.MXException;

/**
 * LandscapeWorkorderHelper provides helper methods for working with Landscape Workorder MBOs.
 */
public class LandscapeWorkorderHelper {

	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme" + //$NON-NLS-1$
		"\n" + //$NON-NLS-1$
		"5724-W78" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"(C) Copyright Acme Ltd. 2010" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"All Rights Reserved" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
		" disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$

	private static final Class CLASS = LandscapeWorkorderHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$
	
	/**
	 * Returns the top Landscape Workorder for a given Workorder.
	 * 
	 * @param workorder a given Workorder
	 * @return the top Landscape Workorder for the given Workorder
	 * @throws RemoteException if a remote error occurs 
	 * @throws MXException if a Maximo error occurs
	 */
	public static LandscapeWorkorderMboRemote getTopLandscapeWorkorder(WORemote workorder) throws RemoteException, MXException {
		final String METHOD = "getTopLandscapeWorkorder";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		LandscapeWorkorderMboRemote topWorkorder = null;
		// Both values are escaped because they are concatenated into the where clause below.
		final String wonum = escapeSqlLiteral(workorder.getString("WONUM"));
		final String siteId = escapeSqlLiteral(workorder.getString("SITEID"));
		final LandscapeWorkorderMboSetRemote workorders = (LandscapeWorkorderMboSetRemote) workorder.getMboSet("PMZHBLSWO", WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString());
		workorders.setWhere("parent is null and wonum in (select ancestor from woancestor where wonum = '" + wonum + "' and siteid = '" + siteId + "') and siteid = '" + siteId + "'");
		// Reset after setWhere so the new clause is applied before counting.
		workorders.reset();
		if (workorders.count() > 0) {
			// Only the first match is used when several are found.
			topWorkorder = (LandscapeWorkorderMboRemote)workorders.getMbo(0);
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "No parent workorder found"); //$NON-NLS-1$
		}
		// The set is closed before returning, so the returned record no longer belongs to an open
		// set.
		workorders.close();
		LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
		return topWorkorder;
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal.
	private static String escapeSqlLiteral(String value) {
		// For example, O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}
}
