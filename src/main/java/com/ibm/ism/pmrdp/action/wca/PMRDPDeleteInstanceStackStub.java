/*
 * Supplies the static delete routine that PMRDPDeleteInstanceStackAction calls with the user info
 * and stack id.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.util.LogHelper;

import psdi.security.UserInfo;

public class PMRDPDeleteInstanceStackStub {

	static final String IBM_COPYRIGHT
	= "Licensed Materials - Property of Example Vendor\n5724-W78\n"
		+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users "
		+ "Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP "
		+ "Schedule Contract with Example Vendor.";

	private static final Class CLASS = PMRDPDeleteInstanceStackStub.class;

	protected static final String LOGGER = "maximo.application.pmzhb";
	
	/**
	 * The body only writes debug entry and exit records; neither argument is read.
	 */
	public static void deletePopulatedInstanceImageStack(UserInfo userInfo, int instanceImageSoftwareStackID) {
		
		final String METHOD_NAME = "deletePopulatedInstanceImageStack";
		
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

	}



}
