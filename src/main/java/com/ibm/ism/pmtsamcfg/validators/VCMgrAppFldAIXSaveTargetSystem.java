/*
 * Ties the AIX save/restore target system fields to TPBOOTSERVER records, copying ID into
 * AIX_TARGET_SYSTEM_SAVE_RESTORE_ID and NAME into AIX_TARGET_SYSTEM_SAVE_RESTORE.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is CrossOverDomain class for Save Target System name retrieval.
 */
public class VCMgrAppFldAIXSaveTargetSystem extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String sourceMbo = "TPBOOTSERVER";
	/**
	 * initValue uses this relationship to seed unsaved records from its first boot server.
	 */
	private static final String relationship = "AIX_TARGET_SYSTEM_SAVE_RESTORE_ID";
	private static final String[] sourceFields = new String[] {
		"ID", "NAME"
	};
	private static final String[] targetFields = new String[] {
		"AIX_TARGET_SYSTEM_SAVE_RESTORE_ID",
		"AIX_TARGET_SYSTEM_SAVE_RESTORE"
	};
	private MboValue mboValue = null;

	public VCMgrAppFldAIXSaveTargetSystem(MboValue mbv) throws MXException {
		// A null additional where clause leaves the lookup list unrestricted.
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
