/*
 * Fills the CEC host platform ID and host name from the ID and NAME of TPSERVER records via the
 * base lookup. Unsaved records are seeded from the first record of the TPSERVER_ID relationship.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is CrossOverDomain class for CEC Host Name
 */
public class VCMgrAppFldCECHostName extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String sourceMbo = "TPSERVER";
	private static final String relationship = "TPSERVER_ID";
	private static final String[] sourceFields = new String[] {
		"ID",
		"NAME"
	};
	/**
	 * Because the ID target is CEC_HOST_PLATFORM_ID, clearing CEC_HOST_NAME nulls that field
	 * through the base action.
	 */
	private static final String[] targetFields = new String[] {
		"CEC_HOST_PLATFORM_ID",
		"CEC_HOST_NAME"
	};
	private MboValue mboValue = null;

	public VCMgrAppFldCECHostName(MboValue mbv) throws MXException {
		super(mbv, relationship, null,
				sourceMbo, sourceFields, targetFields);
	}

	/**
	 * Passes NOVALIDATION_AND_NOACTION to the crossover copy.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		super.setValueFromLookup(sourceMbo, MboConstants.NOVALIDATION_AND_NOACTION);
	}

}
