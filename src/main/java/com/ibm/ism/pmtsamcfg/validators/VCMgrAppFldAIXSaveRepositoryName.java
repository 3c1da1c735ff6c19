/*
 * Links the AIX save repository ID and name fields to the ID and NAME of TPILPOWERVMREPOSITORY
 * records through the base lookup. No extra where clause is passed, so the lookup list is not
 * filtered beyond the field match.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is CrossOverDomain class for Save Repository Name
 */
public class VCMgrAppFldAIXSaveRepositoryName extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String sourceMbo = "TPILPOWERVMREPOSITORY";
	/**
	 * The same relationship name is used by initValue to pre-fill new records from the first
	 * linked repository.
	 */
	private static final String relationship = "AIX_SAVE_REPOSITORY_ID";
	private static final String[] sourceFields = new String[] {
		"ID",
		"NAME"
	};
	/**
	 * These are ordered to match sourceFields, so ID fills AIX_SAVE_REPOSITORY_ID and NAME fills
	 * AIX_SAVE_REPOSITORY_NAME.
	 */
	private static final String[] targetFields = new String[] {
		"AIX_SAVE_REPOSITORY_ID",
		"AIX_SAVE_REPOSITORY_NAME"
	};
	private MboValue mboValue = null;

	public VCMgrAppFldAIXSaveRepositoryName(MboValue mbv)
			throws MXException {
		super(mbv, relationship, null,
				sourceMbo, sourceFields, targetFields);
	}

	/**
	 * Passes NOVALIDATION_AND_NOACTION to the crossover copy, unlike the file repository classes,
	 * which use the default.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		super.setValueFromLookup(sourceMbo, MboConstants.NOVALIDATION_AND_NOACTION);
	}

}
