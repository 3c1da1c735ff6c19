package com.ibm.ism.pmzhb.os.z.conditions;

import com.ibm.ism.pmzhb.os.common.LWOHelper;
import com.ibm.ism.pmzhb.os.z.mbo.PmZhbOZWorkOrderAppHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * abstract base with common functionality methods for the various condition
 * classes
 */
public abstract class WasApplicationCalledBase implements CustomCondition {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n" + "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
	private static final Class CLASS = WasApplicationCalledBase.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public abstract boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException;

	/**
	 * common validation method for all implementations
	 * 
	 * @param mbo  landscape workorder mbo which is used to evaluate the condition
	 * @param relation  relation name to access the sub mbo within the provided mbo; the sub mbo
	 * 				contains the app specific data
	 * @param appState  app state to evaluate, i.e. in which workflow step the app is
	 * 
	 * @return condition result to be used by the workflow
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected boolean evaluateAppCondition(MboRemote mbo,
			String relation, PmZhbOZWorkOrderAppHelper.AppState appState)
			throws MXException, RemoteException {
		final String METHOD_NAME = "evaluateAppCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		// The workflow must pass a landscape workorder; any other record type fails with a
		// ClassCastException.
		LandscapeWorkorderMboRemote lwo= (LandscapeWorkorderMboRemote)mbo;
		// Takes the first record of the relation; the method name is passed for the helper's
		// logging.
		MboRemote provMbo  = LWOHelper.getFirstMbo(lwo, relation, lwo,
				METHOD_NAME);
		// True only when the sub record carries the given application state, meaning that
		// application's save has run.
		boolean ret = PmZhbOZWorkOrderAppHelper.checkApplicationState(provMbo, appState);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "returns " + ret);
		return ret;
	}
	
	/**
	 * returns no where clause
	 * 
	 * @param param
	 * @param msr
	 * @return null
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		// Null means this condition adds no filter to set queries; only evaluateCondition decides.
		return null;
	}


}
