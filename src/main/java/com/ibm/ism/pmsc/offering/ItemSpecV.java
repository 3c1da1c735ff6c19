/*
 * An item specification business object that keeps the platform ItemSpec behavior unchanged, since
 * add and save only delegate to the superclass.
 */
package com.ibm.ism.pmsc.offering;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class ItemSpecV extends psdi.app.item.ItemSpec implements ItemSpecVRemote {
	public static final String COPYRIGHT = "Example Systems Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Systems Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	/**
	 * ItemSpecVSet.getMboInstance creates one of these for each row of its set.
	 */
	public ItemSpecV(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	public void add() throws MXException, RemoteException{
		super.add();
	}

	public void save() throws MXException, RemoteException {

		super.save();

	}

}
