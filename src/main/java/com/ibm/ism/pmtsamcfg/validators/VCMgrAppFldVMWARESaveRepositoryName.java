package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup validator that copies a TPILVMFSREPOSITORY's ID and NAME into the VMware save repository
 * fields.
 */
public class VCMgrAppFldVMWARESaveRepositoryName extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+ "5724-W78\n(C) Copyright Acme Software 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Software.";

	// following fields for executing lookup for an existing Field
	private static final String sourceMbo = "TPILVMFSREPOSITORY";
	private static final String relationship = "VMWARE_SAVE_REPOSITORY_ID";
	private static final String[] sourceFields = { "ID", "NAME" };
	private static final String[] targetFields = { "VMWARE_SAVE_REPOSITORY_ID",
			"VMWARE_SAVE_REPOSITORY_NAME", };

	private MboValue mboValue = null;

	public VCMgrAppFldVMWARESaveRepositoryName(MboValue mbv) throws MXException {
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		// NOVALIDATION_AND_NOACTION as in the other repository lookups; initializeFromDCM may also
		// overwrite this ID from ILRepoId.
		super.setValueFromLookup(mbo, MboConstants.NOVALIDATION_AND_NOACTION);

		// do not set field is_enabled here
	}

}
