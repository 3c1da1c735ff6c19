package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Lookup validator that copies a TPSERVER's ID and NAME into VIO_ID and VIO_NAME, with TPSERVER_ID
 * as the relationship.
 */
public class VCMgrAppFldVIOName extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
			+ "5724-W78\n(C) Copyright Acme Software 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure "
			+ "restricted by GSA ADP Schedule Contract with Acme Software.";

	// following fields for executing lookup for an existing Field
	private static final String sourceMbo = "TPSERVER";
	private static final String relationship = "TPSERVER_ID";
	private static final String[] sourceFields = { "ID", "NAME" };
	private static final String[] targetFields = { "VIO_ID", "VIO_NAME", };

	private MboValue mboValue = null;

	public VCMgrAppFldVIOName(MboValue mbv) throws MXException {
		super(mbv, relationship, null, sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException {
		// Uses NOVALIDATION_AND_NOACTION, the same as the storage subsystem lookup; IS_ENABLED is
		// deliberately left unchanged.
		super.setValueFromLookup(mbo, MboConstants.NOVALIDATION_AND_NOACTION);

		// do not set field is_enabled here
	}

}
