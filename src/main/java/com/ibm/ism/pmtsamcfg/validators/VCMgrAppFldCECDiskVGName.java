/*
 * Connects the CEC disk volume group ID and name to TPRESOURCE ID and NAME, using the
 * TPMCECDISKRESOURCES relationship to pre-fill new records. The action adds nothing to the base
 * clearing of sibling fields.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is CrossOverDomain class for CEC Disk VG
 */
public class VCMgrAppFldCECDiskVGName extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String sourceMbo = "TPRESOURCE";
	private static final String relationship = "TPMCECDISKRESOURCES";
	private static final String[] sourceFields = new String[] {
		"ID",
		"NAME"
	};
	/**
	 * Index 0 pairs ID with CEC_DISK_VG_ID and index 1 pairs NAME with CEC_DISK_VG_NAME.
	 */
	private static final String[] targetFields = new String[] {
		"CEC_DISK_VG_ID",
		"CEC_DISK_VG_NAME"
	};

	public VCMgrAppFldCECDiskVGName(MboValue mbv) throws MXException {
		super(mbv, relationship, null,
				sourceMbo, sourceFields, targetFields);
	}

	/**
	 * Uses the default crossover copy, without the NOVALIDATION_AND_NOACTION the other lookups
	 * pass.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		super.setValueFromLookup(sourceMbo);
	}

    public void action() throws MXException, RemoteException
    {
    	super.action();
    }

}
