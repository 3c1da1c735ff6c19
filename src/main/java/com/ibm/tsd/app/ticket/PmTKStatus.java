/*
 * Ticket status record that marks the current transaction as inserting a status when it is added,
 * then updates time accounting and ownership through PmUtility. It also converts its
 * STATUSTRACKING text into seconds. Other code can test the mark with isTicketStatusBeingAdded on
 * any record in the same transaction.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TKStatus;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PmTKStatus extends TKStatus implements PmTKStatusRemote {
	/**
	 * Prefixed with the class name to keep the key distinct from other entries in the transaction
	 * map.
	 */
	private static final String STATUS_INSERTION_KEY = PmTKStatus.class.getName()+".STATUS_INSERTION_KEY";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = PmTKStatus.class;
	public PmTKStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	public static boolean isTicketStatusBeingAdded(Mbo mbo) throws RemoteException{
		return mbo.getMXTransaction().getBoolean(STATUS_INSERTION_KEY);
	}
	
	
	public void  add() throws MXException, RemoteException 
	{
		final String METHOD = "add";
		comLogger.debugEntry(CLASS, METHOD);
		// Set before super.add() so that any logic the base add triggers in this transaction
		// already sees the flag.
		getMXTransaction().put(STATUS_INSERTION_KEY, true);
		super.add();
		// Previous-status accounting reads the owning ticket's TICKETSTATUS set; the
		// current-status and ownership steps then follow in that order.
		MboSetRemote tkStatuses = getOwner().getMboSet("TICKETSTATUS");
		accountForPreviousStatus(tkStatuses);
		accountForCurrentStatus();
		populateOwnershipInformation();
		comLogger.debugExit(CLASS, METHOD);
	}
	
	private void accountForCurrentStatus() throws MXException, RemoteException {
		PmUtility.accountForCurrentStatus(getOwner());
	}
	private void accountForPreviousStatus(MboSetRemote tkStatuses) throws MXException, RemoteException {
		PmUtility.accountForPreviousStatus(tkStatuses, getOwner());	
	}
	private void populateOwnershipInformation() throws MXException, RemoteException{
		PmUtility.populateOwnershipInformation(this);
	}
	
	//Get time on in seconds
	public long getCummulativeTimeSec() throws RemoteException, MXException {
		final String METHOD ="getCumulativeTimeSec";
		comLogger.debugEntry(CLASS, METHOD);
		String timeSpent = this.getString("STATUSTRACKING");
		// A null or blank STATUSTRACKING value returns 0 seconds.
		if (timeSpent != null && ! timeSpent.trim().equals("")) {
			
			// Expects hours:minutes:seconds, so "02:30:15" gives 2*3600 + 30*60 + 15 = 9015.
			String[] compsTime = timeSpent.split(":");
			comLogger.debugExit(CLASS, METHOD);
			return ((Long.parseLong(compsTime[0]) * 3600) + (Long.parseLong(compsTime[1]) * 60) + Long.parseLong(compsTime[2])) ;
		} else 
				return 0;
		}
		
}
