/*
 * A business object set that builds every row as an OfferingExt and otherwise keeps the platform
 * MboSet behavior.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OfferingExtSet extends psdi.mbo.MboSet implements OfferingExtSetRemote{
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	public OfferingExtSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The set calls this factory hook for each row, which is what lets its rows pass the
	 * OfferingExtRemote cast in the approval button condition.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new com.ibm.ism.pmsc.offering.OfferingExt(ms);
	}

}
