/*
 * Set of job plan other-approver rows whose factory makes each row a PmChgJpOtherApprovers. That
 * class checks that an approver or group is given, numbers new rows, and fills descriptions on
 * save.
 */
package com.ibm.ism.pmchg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgJpOtherApproversSet extends MboSet implements
		PmChgJpOtherApproversSetRemote {
	private static final long serialVersionUID = 7576932548416511511L;

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n" +
        "(C)Copyright Example Vendor Corporation 2007, 2012.\n" +
        "All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication \n" +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n"; 

	public PmChgJpOtherApproversSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Called by the framework for each row the set creates or loads.
		return new PmChgJpOtherApprovers(ms);
	}
}
