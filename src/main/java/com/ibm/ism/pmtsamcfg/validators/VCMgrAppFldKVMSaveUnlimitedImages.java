/*
 * Keeps the per-user saved-image limit field locked whenever unlimited images is switched on. init
 * applies the rule when the record loads, and action applies it again after each change to the
 * checkbox. Both use the same test: true makes the limit read-only and false makes it editable.
 * The limit's value is never changed here, only its READONLY flag.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Validator for SMI_UNLIMITED_IMAGES. It keeps READONLY on SMI_MAXIMUMSAVEDIMAGESPERUSER in step
 * with this boolean.
 */
public class VCMgrAppFldKVMSaveUnlimitedImages extends BasicDomain {

	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public VCMgrAppFldKVMSaveUnlimitedImages(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
		RemoteException {

		// nothing to do
	}

	/**
	 * The same rule also runs in the limit field's own init. Whichever init runs, the flag ends up
	 * the same because both read the same boolean.
	 */
	public void init() throws MXException, RemoteException {
		super.init();
		
		MboValue mbv = this.getMboValue();
		if (mbv != null) {
			MboRemote mbo = mbv.getMbo();
			if (mbo != null) {
				if (mbo.getBoolean("SMI_UNLIMITED_IMAGES") == true) {
					mbo.setFieldFlag("SMI_MAXIMUMSAVEDIMAGESPERUSER", MboConstants.READONLY, true);
				} else {
					mbo.setFieldFlag("SMI_MAXIMUMSAVEDIMAGESPERUSER", MboConstants.READONLY, false);
				}
			}
		}
	}

	/**
	 * Runs after the base action, so the boolean read below already holds the new value.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		
		MboValue mbv = this.getMboValue();
		if (mbv != null) {
			MboRemote mbo = mbv.getMbo();
			if (mbo != null) {
				// Example: switching from false to true makes the limit read-only while keeping
				// its current number, such as 50. Switching back makes it editable again with that
				// same number.
				if (mbo.getBoolean("SMI_UNLIMITED_IMAGES") == true) {
					mbo.setFieldFlag("SMI_MAXIMUMSAVEDIMAGESPERUSER", MboConstants.READONLY, true);
				} else {
					mbo.setFieldFlag("SMI_MAXIMUMSAVEDIMAGESPERUSER", MboConstants.READONLY, false);
				}
			}
		}
	}

}
