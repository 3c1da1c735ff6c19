/*
 * Acts as a custom condition that is true for a change record only when that change reports a
 * change-window conflict. It supports evaluation one record at a time and refuses to become a SQL
 * where clause.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class PmChgIsChangeOutsideCWCondition implements CustomCondition {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n" + //$NON-NLS-1$
			"5725-E24\n" + //$NON-NLS-1$
			"(C)Copyright Acme Software 2007, 2012.\n" + //$NON-NLS-1$
			"All Rights Reserved.\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication \n" + //$NON-NLS-1$
			"or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"; //$NON-NLS-1$

	private static final Class CLASS = PmChgIsChangeOutsideCWCondition.class;

	public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition"; //$NON-NLS-1$
		// Stays false for any record that is not a PmChgWOChangeRemote, so the condition never
		// matches other object types.
		boolean doesChangeHaveConflicts = false; // assume success unless otherwise indicated
		PmChgLogHelper.debugEntry(CLASS, METHOD, "entering with mbo: " + mbo); //$NON-NLS-1$
		if (mbo instanceof PmChgWOChangeRemote) {
			PmChgWOChangeRemote changeMbo = (PmChgWOChangeRemote) mbo;
			// The result comes straight from the change's own conflict check and is not
			// reinterpreted.
			doesChangeHaveConflicts = changeMbo.hasChangeWindowConflict();
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "exiting: " + doesChangeHaveConflicts); //$NON-NLS-1$
		return doesChangeHaveConflicts;		
	}
	
		/**
		 * Always throws, so this condition cannot filter a set by query and has to be evaluated
		 * one record at a time.
		 */
		public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
			final String METHOD = "toWhereClause";
			PmChgLogHelper.debugNote(CLASS, METHOD, "This condition class does not support the toWhereClause operation."); //$NON-NLS-1$
			throw new MXSystemException("pmchg", "InvalidCondition"); //$NON-NLS-1$ //$NON-NLS-2$
			
	}

}
