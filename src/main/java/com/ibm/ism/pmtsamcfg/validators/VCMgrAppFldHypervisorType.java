/*
 * Domain validator that keeps HYPERVISOR_TYPE from being left empty: after the base action, a null
 * value is replaced with "VMware". A value that is not null is left as entered.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class VCMgrAppFldHypervisorType extends BasicDomain {
	
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final String targetFields[] = { "HYPERVISOR_TYPE" };

	public VCMgrAppFldHypervisorType(MboValue mbv) throws MXException {
		super(mbv);
	}
	
	/**
	 * Deliberately empty, so a lookup selection made through this validator changes nothing on the
	 * record.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
		RemoteException {
		
		// nothing to do
	}

	public void action() throws MXException, RemoteException {

		super.action();
		MboValue mboValue;		
		// Runs only when the bound value is null after the base action.
		if ((mboValue = getMboValue()).isNull()) {
			String thisAttr = mboValue.getAttributeName();
			// The bound attribute gets "VMware" and any other listed field is set to null. With
			// only HYPERVISOR_TYPE in the list, clearing that field simply sets it back to
			// "VMware".
			for (int i = 0; i < targetFields.length; i++) {			
				if (thisAttr.equals(targetFields[i])) {
					mboValue.getMbo().setValue(targetFields[i], "VMware");
				} else {
					mboValue.getMbo().setValueNull(targetFields[i], 11L);
				}
			}
		}
	}
	
}
