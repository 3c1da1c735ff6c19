/*
 * A business object set whose rows are all OfferingDialog objects, so each row takes its item
 * number from the set's owner.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OfferingDialogSet extends psdi.mbo.MboSet implements OfferingDialogSetRemote {
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	public OfferingDialogSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}



	/**
	 * The set calls this factory hook to create each row, and returning OfferingDialog is what
	 * gives rows their itemnum copying.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, java.rmi.RemoteException
	{
		return new com.ibm.ism.pmsc.offering.OfferingDialog(ms);
	}
}
