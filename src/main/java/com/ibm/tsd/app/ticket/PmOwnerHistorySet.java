package com.ibm.tsd.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The owner history of a ticket, one PmOwnerHistory an owner change.
 */
public class PmOwnerHistorySet extends MboSet implements PmOwnerHistorySetRemote {

	public PmOwnerHistorySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmOwnerHistory(ms);
	}
}
