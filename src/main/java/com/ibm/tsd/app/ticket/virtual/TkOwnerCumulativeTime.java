/*
 * Non-persistent record that TkOwnerCumulativeTimeSet creates, one per aggregated ownership entry.
 */
package com.ibm.tsd.app.ticket.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class TkOwnerCumulativeTime extends NonPersistentMbo implements
		TkOwnerCumulativeTimeRemote {
	
	public TkOwnerCumulativeTime(MboSet ms) throws RemoteException {
		// Adds no state; values are set by the owning set.
		super(ms);		
	}	
}
