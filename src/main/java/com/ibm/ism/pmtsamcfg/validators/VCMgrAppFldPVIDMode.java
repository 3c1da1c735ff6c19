/*
 * Domain validator for the PVID mode field that adds no behavior of its own. Lookups are ignored,
 * and action only runs the base domain action.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class VCMgrAppFldPVIDMode extends BasicDomain {
	final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
			+ "5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public VCMgrAppFldPVIDMode(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Empty, so selecting a value through a lookup does not change the record.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {

		// nothing to do
	}

	/**
	 * Only the base domain action runs. No other fields are set or locked when this value changes.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
	}
	
}
