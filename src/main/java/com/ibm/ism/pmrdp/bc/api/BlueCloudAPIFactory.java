/*
 * Chooses which BlueCloudAPI implementation callers get by reading the server property
 * pmzhb.backendless.mode on each call and returning a new instance. An unset or empty value, or
 * "Y" in any letter case, selects BackendlessBlueCloudAPIImpl; any other value, such as "N" or
 * "yes", selects BlueCloudAPIImpl.
 */
package com.ibm.ism.pmrdp.bc.api;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Creates the appropriate BlueCloudAPI instance based on the backendless
 * mode setting.
 */
public class BlueCloudAPIFactory {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
			"5724-W78\n" +
			"(C) Copyright Example Vendor Inc. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * Class and logger name passed to every LogHelper call so the entry, note and exit traces
	 * carry this class.
	 */
	private static final Class CLASS = BlueCloudAPIFactory.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Return BlueCloudAPI implementation interface
	 *
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public BlueCloudAPI getBlueCloudAPI() throws MXException, RemoteException {
		final String METHOD = "getBlueCloudAPI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		BlueCloudAPI blueCloudAPI = null;

		// Read on every call and not cached, so no instance or setting is kept between calls.
		String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "backendlessMode = "
				+ backendlessMode);

		// Backendless is the default when the property is not set
		boolean backendless = StringUtil.isEmpty(backendlessMode)
				|| backendlessMode.equalsIgnoreCase("Y");
		// Example: a value of "y" passes equalsIgnoreCase and yields the backendless
		// implementation.
		if (backendless) {
			blueCloudAPI = new BackendlessBlueCloudAPIImpl();
		} else {
			blueCloudAPI = new BlueCloudAPIImpl();
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return blueCloudAPI;
	}

}
