/*
 * Supplies the customer VLAN ID and name from TPSUBNETWORK ID and NAME through the base lookup.
 * The relationship CLOUD_CUS_VLAN_ID shares its name with the target ID field and is used to seed
 * new records.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is CrossOverDomain class for Cloud Customer VLAN ID
 */
public class VCMgrAppFldCustomerVLAN extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String sourceMbo = "TPSUBNETWORK";
	private static final String relationship = "CLOUD_CUS_VLAN_ID";
	private static final String[] sourceFields = new String[] {
		"ID",
		"NAME"
	};
	private static final String[] targetFields = new String[] {
		"CLOUD_CUS_VLAN_ID",
		"CLOUD_CUS_VLAN_NAME"
	};
	private MboValue mboValue = null;

	public VCMgrAppFldCustomerVLAN(MboValue mbv)
			throws MXException {
		// No where clause is given, so the subnetwork list is not narrowed beyond the field match.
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
