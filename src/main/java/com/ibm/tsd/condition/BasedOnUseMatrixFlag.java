/*
 * Acts as a custom condition that treats the priority matrix as in use when the
 * mxe.tsd.useprioritymatrix server property is unset or equals "1". Both methods read the property
 * afresh on each call and ignore the record, set and parameter handed in, so they answer the same
 * way for every record.
 */
package com.ibm.tsd.condition;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class BasedOnUseMatrixFlag implements CustomCondition {
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class<?> CLASS = BasedOnUseMatrixFlag.class;

	/**
	 * Returns true if matrix priorities are enabled
	 * 
	 */
	public boolean evaluateCondition(MboRemote mboremote, Object Param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";

		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.useprioritymatrix");
		// The null check runs first, so equals is never called on a missing value, and "0" or any
		// other text gives false.
		if (prop == null || prop.equals("1")) {
			comLogger.debugExit(CLASS , METHOD, "true");
			return true;
		} else {
			comLogger.debugExit(CLASS , METHOD, "false");
			return false;
		}
	}

	/**
	 * Returns where clause if matrix priorities are enabled
	 * 
	 */
	public String toWhereClause(Object Param, MboSetRemote mboset) throws MXException, RemoteException {
		final String METHOD = "toWhereClause";

		comLogger.debugEntry(CLASS , METHOD);
		
		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.useprioritymatrix");
		// Returns 1=1 to keep every row or 1=2 to keep none, matching the boolean form above.
		if (prop == null || prop.equals("1")) {
			comLogger.debugExit(CLASS , METHOD, "1=1");
			return "1=1";
		} else {
			comLogger.debugExit(CLASS , METHOD, "1=2");
			return "1=2";
		}
	}
}
