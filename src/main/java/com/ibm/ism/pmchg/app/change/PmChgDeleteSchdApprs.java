/*
 * Removes the schedule approvers of a change by calling deleteScheduleApprovers on
 * PmChgWOChangeRemote. A record of any other type passes through with no effect.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Custom class to delete the schedule approvers of a change
 * 
 */
public class PmChgDeleteSchdApprs implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmChgDeleteSchdApprs.class;

	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		try {

			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugEntry(CLASS, METHOD, "");
			}

			if (mbo instanceof PmChgWOChangeRemote) {
				PmChgWOChangeRemote chg = (PmChgWOChangeRemote) mbo;
				chg.deleteScheduleApprovers();
			}

			if (PmChgLogHelper.isDebugEnabled()) {
				PmChgLogHelper.debugExit(CLASS, METHOD, "");
			}
		} catch (RuntimeException ex) {
			// Runtime failures are logged, printed and rethrown, so the caller still gets the
			// original exception. Checked MXException and RemoteException are not caught here and
			// propagate without this logging.
			PmChgLogHelper.logException(CLASS, METHOD, ex);
			ex.printStackTrace();
			throw ex;
		}
	}
}
