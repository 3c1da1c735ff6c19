/*
 * Defines a non-persistent row for capacity results; rows are never stored, and add() is
 * overridden to do nothing in place of the inherited add logic.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class CIRCapacityView extends NonPersistentMbo implements CIRCapacityViewRemote {

	public CIRCapacityView(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.NonPersistentMbo#add()
	 */
	public void add() throws MXException, RemoteException {
		// capacity rows need no default values
	}

}
