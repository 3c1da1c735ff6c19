package com.ibm.tsd.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.TKStatusRemote;
import psdi.util.MXException;

/**
 * Remote view of PmTKStatus, exposing the cumulative status time.
 */
public interface PmTKStatusRemote extends TKStatusRemote {
	/**
	 * Get cumulative time this status has been on. Always returned in seconds.
	 */
	long getCummulativeTimeSec() throws RemoteException, MXException;
}
