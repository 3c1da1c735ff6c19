/*
 * Acts as a custom condition that reports autoclass as off whenever the mxe.tsd.autoclass.enable
 * server property is missing or exactly "0". Both methods read the property afresh on each call
 * and ignore their record, set and parameter arguments, so the answer follows the live server
 * configuration and is the same for every record.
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

public class BasedOnAutoClassDisabled implements CustomCondition {

	/**
	 * Logger used only to trace entry and exit together with the value being returned.
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class<?> CLASS = BasedOnAutoClassDisabled.class;
	/**
	 * Returns true if Autoclass is disabled so users can enter a class when used.
	 * 
	 */
	public boolean evaluateCondition(MboRemote mboremote, Object Param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";

		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.autoclass.enable");
		// An unset property counts as disabled, while any other value, such as "1" or "2", makes
		// this return false.
		if (prop == null || prop.equals("0")) {
			// autoclass is inactive
			comLogger.debugExit(CLASS , METHOD, "true");
			return true;
		} else {
			// autoclass is active
			comLogger.debugExit(CLASS , METHOD, "false");
			return false;
		}
	}

	/**
	 * Returns clause if autoclass is disabled
	 * 
	 */
	public String toWhereClause(Object Param, MboSetRemote mboset) throws MXException, RemoteException {
		final String METHOD = "toWhereClause";

		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.autoclass.enable");
		// The same test becomes a where clause: 1=1 matches every row when autoclass is off and
		// 1=2 matches none otherwise.
		if (prop == null || prop.equals("0")) {
			// autoclass is inactive
			comLogger.debugExit(CLASS , METHOD, "1=1");
			return "1=1";
		} else {
			// autoclass is active
			comLogger.debugExit(CLASS , METHOD, "1=2");
			return "1=2";
		}
	}
}
