/*
 * An item specification set that builds each of its rows as an ItemSpecV and otherwise keeps the
 * behavior of the platform ItemSpecSet.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ItemSpecVSet extends psdi.app.item.ItemSpecSet implements
		ItemSpecVSetRemote {
	private static final long serialVersionUID = 1L;

	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	public ItemSpecVSet(MboServerInterface ms) throws RemoteException,
			MXException {
		super(ms);
	}

	/**
	 * The set calls this factory hook to create each row object, so every row it holds is an
	 * ItemSpecV.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new ItemSpecV(ms);
	}

}
