/*
 * Binds the backup file repository ID and name to TPILREPOSITORY records through the base lookup,
 * and disables the record after any change to the field. The lookup copy uses the plain overload,
 * and action runs the base clearing before setting IS_ENABLED.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is CrossOverDomain class for Backup File Repository
 */
public class VCMgrAppFldBkupFileReposistory extends BaseLookupValidator {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final String sourceMbo = "TPILREPOSITORY";
	private static final String relationship = "BKUPFILEREPOSITORYREF";
	private static final String[] sourceFields = new String[] {
		"ID",
		"NAME"
	};
	private static final String[] targetFields = new String[] {
		"BKUP_FILE_REPOSITORY_ID",
		"BKUP_FILE_REPOSITORY_NAME"
	};
	private MboValue mboValue = null;

	public VCMgrAppFldBkupFileReposistory(MboValue mbv)
			throws MXException {
		super(mbv, relationship, null,
				sourceMbo, sourceFields, targetFields);
	}

	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		super.setValueFromLookup(sourceMbo);
	}

    public void action() throws MXException, RemoteException
    {
        // The base action runs first, so an emptied field has already cleared its sibling before
        // the record is disabled.
        super.action();

        final MboValue mboValue = getMboValue();
        if ( mboValue == null ) {
        	return;
        }

        final MboRemote mbo = mboValue.getMbo();
        if ( mbo == null ) {
        	return;
        }

		// Any change to this field, including clearing it, turns IS_ENABLED off.
		mbo.setValue("IS_ENABLED", false );
    }

}
