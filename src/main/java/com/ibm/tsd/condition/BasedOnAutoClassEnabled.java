/*
 * Acts as a custom condition that reports autoclass as on only when the mxe.tsd.autoclass.enable
 * server property equals exactly "1". Both methods reread the server configuration on every call
 * and ignore the record, set and parameter passed in.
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

public class BasedOnAutoClassEnabled implements CustomCondition {
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class<?> CLASS = BasedOnAutoClassEnabled.class;
	
	/**
	 * Returns true if autoclass is enabled
	 * 
	 */
	public boolean evaluateCondition(MboRemote mboremote, Object Param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";

		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.autoclass.enable");
		// An unset property means inactive here, and a value such as "2" makes both this condition
		// and the disabled one return false, since that one accepts only null or "0".
		if (prop != null && prop.equals("1")) {
			// autoclass is active
			comLogger.debugExit(CLASS , METHOD, "true");
			return true;
		} else {
			// autoclass is inactive
			comLogger.debugExit(CLASS , METHOD, "false");
			return false;
		}
	}

	/**
	 * Returns clause if autoclass is enabled
	 * 
	 */
	public String toWhereClause(Object Param, MboSetRemote mboset) throws MXException, RemoteException {
		final String METHOD = "toWhereClause";

		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.autoclass.enable");
		// 1=1 lets every row through and 1=2 filters every row out, so the clause agrees with the
		// boolean result above.
		if (prop != null && prop.equals("1") ) {
			// autoclass is active
			comLogger.debugExit(CLASS , METHOD, "1=1");
			return "1=1";
		} else {
			// autoclass is inactive
			comLogger.debugExit(CLASS , METHOD, "1=2");
			return "1=2";
		}
	}
}
