/*
 * Non-persistent search row holding the CI number and time window used to look up remaining
 * capacity.
 */
package com.ibm.ism.cir.app.cireservation.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CIRFindCapacity extends NonPersistentMbo implements CIRFindCapacityRemote {

	public CIRFindCapacity(MboSet ms) throws MXException, RemoteException {
        super(ms);
	}

	public void add() throws MXException, RemoteException {
		// The default start time comes from the server clock, so it does not depend on the client
		// machine's time.
		Date currentDT = MXServer.getMXServer().getDate();
		this.setValue("starttime", currentDT);
		// Only cinum and starttime are flagged required, so endtime can stay blank on this row.
		this.setFieldFlag("cinum", MboConstants.REQUIRED, true);
		this.setFieldFlag("starttime", MboConstants.REQUIRED, true);
	}

}
