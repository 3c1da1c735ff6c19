/*
 * Lookup validator for the management subnet. It selects a TPSUBNETWORK record through TPSUBNET_ID
 * and copies that record's ID and NAME into TPSUBNET_ID and MANAGEMENT_SUBNET_NAME. Only the
 * lookup step is overridden.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class VCMgrAppFldMgmntSubnet extends BaseLookupValidator {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final String sourceMbo = "TPSUBNETWORK";
	private static final String relationship = "TPSUBNET_ID";
	private static final String sourceFields[] = { "ID", "NAME" };
	/**
	 * Paired by position with sourceFields: ID goes to TPSUBNET_ID and NAME goes to
	 * MANAGEMENT_SUBNET_NAME.
	 */
	private static final String targetFields[] = { "TPSUBNET_ID",
			"MANAGEMENT_SUBNET_NAME" };
	private MboValue mboValue = null;

	public VCMgrAppFldMgmntSubnet(MboValue mbv) throws MXException {
		// Shares the TPSUBNETWORK source with the management VLAN validator, but it writes a
		// different pair of fields.
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// Uses the same base overload with NOVALIDATION_AND_NOACTION as the sibling lookups,
		// instead of the one-argument form.
		super.setValueFromLookup(sourceMbo, MboConstants.NOVALIDATION_AND_NOACTION);
	}

}
