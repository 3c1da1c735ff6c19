/*
 * A plain business object with no custom behavior. The approval button condition reads its
 * MGRAPPRPROCESS and SRAPPRPROCESS fields to get workflow names for an SR.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;

public class OfferingExt extends psdi.mbo.Mbo implements OfferingExtRemote{
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	public OfferingExt(MboSet ms) throws RemoteException {
		super(ms);
	}

	

}
