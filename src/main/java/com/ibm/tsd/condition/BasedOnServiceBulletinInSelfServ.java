package com.ibm.tsd.condition;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Properties;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Condition that holds only when pmcom.ticket.enable.serviceBulletinInSelfService is exactly "1";
 * unset or any other value disables it.
 */
public class BasedOnServiceBulletinInSelfServ implements CustomCondition {
	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class<?> CLASS = BasedOnServiceBulletinInSelfServ.class;


	/**
	 * The property name must match the system property key exactly, so the spelling of this
	 * constant's name has no effect but the string value does.
	 */
	private static final String ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE = "pmcom.ticket.enable.serviceBulletinInSelfService";//$NON-NLS-1$
	
	/**
	 * Returns true if service bulletins in self service are enabled
	 * 
	 */
	public boolean evaluateCondition(MboRemote mboremote, Object Param) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";

		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty(ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE);
		// The null check avoids a failure when the property has never been defined, which then
		// counts as disabled.
		if (prop != null && prop.equals("1")) {//$NON-NLS-1$
			// service bulletins in self service are active
			comLogger.debugExit(CLASS , METHOD, "true");//$NON-NLS-1$
			return true;
		} else {
			// service bulletins in self service are inactive
			comLogger.debugExit(CLASS , METHOD, "false");//$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Returns where clause if service bulletins in self service are enabled
	 * 
	 */
	public String toWhereClause(Object Param, MboSetRemote mboset)throws MXException, RemoteException {
		final String METHOD = "toWhereClause";
		
		comLogger.debugEntry(CLASS , METHOD);

		Properties configData = MXServer.getMXServer().getConfig();
		String prop = configData.getProperty(ENABLE_SEVICE_BULLETIN_IN_SELF_SERVICE);
		// Same test as evaluateCondition; the where clause returns all rows when enabled and none
		// otherwise.
		if (prop != null && prop.equals("1")) {//$NON-NLS-1$
			// service bulletins in self service are active
			comLogger.debugExit(CLASS , METHOD, "1=1");//$NON-NLS-1$
			return "1=1";//$NON-NLS-1$
		} else {
			// service bulletins in self service are inactive
			comLogger.debugExit(CLASS , METHOD, "1=2");//$NON-NLS-1$
			return "1=2";//$NON-NLS-1$
		}
	}
}
