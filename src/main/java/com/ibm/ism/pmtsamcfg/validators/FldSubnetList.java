/*
 * A basic field domain whose only change from the standard behaviour is that lookup selections are
 * not copied into the field.
 */
package com.ibm.ism.pmtsamcfg.validators;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSubnetList extends BasicDomain {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	public FldSubnetList(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * The empty body stops a lookup from writing into this field, so the value changes only
	 * through direct entry.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException,
			RemoteException {
		// lookup values are not copied into this field
	}
	
    public void action() throws MXException, RemoteException
    {
    	super.action();
    }
}
