/*
 * Domain validator for the per-user limit on saved KVM images. When the record loads, init locks
 * or unlocks the field according to SMI_UNLIMITED_IMAGES. After that, the unlimited-images
 * validator keeps the lock in step with changes. validate accepts only values from 1 to 10000 and
 * reports anything else with a fixed application message.
 */
package com.ibm.ism.pmtsamcfg.validators;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class VCMgrAppFldKVMMaxSaveImgPerUser extends BasicDomain {

	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public VCMgrAppFldKVMMaxSaveImgPerUser(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 * Empty, so a lookup selection has no effect on this field.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
		RemoteException {

		// nothing to do
	}

	/**
	 * When the record loads, READONLY on the limit field is set or cleared to follow
	 * SMI_UNLIMITED_IMAGES. This is the same rule VCMgrAppFldKVMSaveUnlimitedImages applies.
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
	 * Adds nothing to the base action. The read-only flag is not refreshed here when this field
	 * itself changes.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
	}

	/**
	 * super.validate() is not called, so only the range check below applies to this field.
	 */
	public void validate() throws MXException, RemoteException {
		int nrImages = getMboValue().getInt();
		// Examples: 0 and -5 fail, 1 and 10000 pass, and 10001 fails. The same message is thrown
		// for values below and above the range.
		if (nrImages <= 0 || nrImages > 10000)
			throw new PmZhbApplicationException("ctjzh", "CTJZH2048I");
	}

}
