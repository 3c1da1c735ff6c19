/*
 * Acts as a custom condition that is true when the mxe.tsd.useprioritymatrix server property is
 * set to anything other than "1". An unset property counts here as the matrix being in use, so
 * this condition is then false. Both methods reread the configuration on each call and ignore
 * their arguments.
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

public class BasedOnNotUseMatrixFlag implements CustomCondition {
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class<?> CLASS = BasedOnNotUseMatrixFlag.class;

	/**
	 * Returns true if matrix priorities are disabled
	 * 
	 */
	public boolean evaluateCondition(MboRemote mboremote, Object Param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";

		comLogger.debugEntry(CLASS , METHOD);
		
		comLogger.debugExit(CLASS , METHOD);
		
		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.useprioritymatrix");//$NON-NLS-1$
		// For example "0" gives true, while null or "1" gives false, the exact complement of the
		// use-matrix condition that checks the same property.
		if (prop != null && !prop.equals("1")) //$NON-NLS-1$
		{
			comLogger.debugExit(CLASS , METHOD, "true"); //$NON-NLS-1$
			return true;
		} else {
			comLogger.debugExit(CLASS , METHOD, "false"); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Returns where clause if matrix priorities are disabled
	 * 
	 */
	public String toWhereClause(Object Param, MboSetRemote mboset)throws MXException, RemoteException {
		final String METHOD = "toWhereClause";

		comLogger.debugEntry(CLASS , METHOD);
		
		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty("mxe.tsd.useprioritymatrix");//$NON-NLS-1$
		// The same test as above, turned into a clause that matches all rows with 1=1 or none with
		// 1=2.
		if (prop != null && !prop.equals("1")) //$NON-NLS-1$
		{
			comLogger.debugExit(CLASS , METHOD, "1=1"); //$NON-NLS-1$
			return "1=1";//$NON-NLS-1$
		} else {
			comLogger.debugExit(CLASS , METHOD, "1=2"); //$NON-NLS-1$
			return "1=2";//$NON-NLS-1$
		}
	}
}
