package com.ibm.tsd.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The status history of a ticket, one PmTKStatus a status move.
 */
public class PmTKStatusSet extends psdi.app.ticket.TKStatusSet implements PmTKStatusSetRemote {

	public PmTKStatusSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmTKStatus(ms);
	}
}
