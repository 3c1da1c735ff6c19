package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup validator that copies a TPSANFRAME's ID and NAME into STORAGE_SUBST_ID and
 * STORAGE_SUBST_NAME.
 */
public class VCMgrAppFldStorageSubsystem extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+ "5724-W78\n(C) Copyright Acme Software 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Software.";

	// following fields for executing lookup for an existing Field
	private static final String sourceMbo = "TPSANFRAME";
	private static final String relationship = "STORAGE_SUBST_ID";
	private static final String[] sourceFields = { "ID", "NAME" };
	private static final String[] targetFields = { "STORAGE_SUBST_ID",
			"STORAGE_SUBST_NAME", };

	private MboValue mboValue = null;

	public VCMgrAppFldStorageSubsystem(MboValue mbv) throws MXException {
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		// Passes NOVALIDATION_AND_NOACTION to the base lookup, unlike the spare pool validator,
		// which uses the base default.
		super.setValueFromLookup(mbo, MboConstants.NOVALIDATION_AND_NOACTION);

		// do not set field is_enabled here

	}

}
