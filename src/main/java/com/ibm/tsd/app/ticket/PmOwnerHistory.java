package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.OwnerHistory;
import psdi.app.ticket.TKStatusSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Owner history record that also keeps the ticket's status history records in step with each
 * ownership change.
 */
@SuppressWarnings({"serial","rawtypes"})
public class PmOwnerHistory extends OwnerHistory implements
		PmOwnerHistoryRemote {

	TsdLogHelper	comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	private static final Class CLASS = PmOwnerHistory.class;
	
	public PmOwnerHistory(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * After adding the owner history record, the ticket statuses are handled
	 * so that they mirror the addition of this OwnerHistory record.
	 */
	public void add() throws MXException, RemoteException
	{
		final String METHOD = "add";
		
		comLogger.debugEntry(CLASS, "add");
		
		// The base add runs first, so the ownership on the ticket is in place before it is copied
		// onto the status records.
		super.add();
		
		handleTicketStatus();
		
		comLogger.debugExit(CLASS, "add");
		
	}

	/**
	 * Handle the ticket status, readying it for a status switch.
	 * <p>
	 * This code will assign the time spent towards a status the previous status. Ex:  Ticket is Assigned(at time 12:00) and Ticket is placed on Hold(at time 14:00). <p> 
	 * Once off Hold, (12:00 would be assigned to Assigned and 2 hours assigned to Hold
	 *
	 */
	private void handleTicketStatus() throws RemoteException, MXException {
		final String METHOD = "handleTicketStatus";
		
		comLogger.debugEntry(CLASS, "handleTicketStatus");
		MboRemote ticket = getOwner();
		TKStatusSetRemote tsRemote = (TKStatusSetRemote)ticket.getMboSet("TICKETSTATUS");	
		MboSetRemote ms = ticket.getMboSet("TKSTATUS");
		MboRemote TKStatusBeingAdded = PmUtility.findLatest(tsRemote);
		// Check to see if a ticket status is being added
		if (PmTKStatus.isTicketStatusBeingAdded(this) && 
			TKStatusBeingAdded != null)
		{
			// copy the ownership onto the existing status.
			TKStatusBeingAdded.setValue("OWNER", ticket.getString("OWNER"));
			TKStatusBeingAdded.setValue("OWNERGROUP", ticket.getString("OWNERGROUP"));
			TKStatusBeingAdded.setValue("ASSIGNEDOWNERGROUP", ticket.getString("ASSIGNEDOWNERGROUP"));
			
			return;
		}
		// No status record yet: set the ownership on the TKSTATUS set
		else if (PmTKStatus.isTicketStatusBeingAdded(this) && 
			TKStatusBeingAdded == null)
		{
			// No status record exists yet, so the ownership is set on the TKSTATUS set as a whole.
			ms.setValue("OWNER", ticket.getString("OWNER"));
			ms.setValue("OWNERGROUP", ticket.getString("OWNERGROUP"));
			ms.setValue("ASSIGNEDOWNERGROUP", ticket.getString("ASSIGNEDOWNERGROUP"));
			
			return;

		}
		// With no status record at all, an empty placeholder without owner is created so that
		// there is a record to take the time spent.
		if (TKStatusBeingAdded == null) {
			TKStatusBeingAdded = tsRemote.add();
			TKStatusBeingAdded.setValue("OWNER", (String) null);
			TKStatusBeingAdded.setValue("OWNERGROUP", (String) null);
		}
	
		addTimeSpent(TKStatusBeingAdded);

		// Opens the next status record, stamped with the current server date.
		MboRemote statusHistRecord = tsRemote.add();
		statusHistRecord.setValue("CHANGEDATE", MXServer.getMXServer().getDate());
		
		comLogger.debugExit(CLASS, "handleTicketStatus");
	}

	// Update current record with time spent on the status
	private void addTimeSpent(MboRemote latest) throws RemoteException, MXException{
		final String METHOD = "addTimeSpent";
		
		comLogger.debugEntry(CLASS, "addTimeSpent");
		
		Date todaysDate = MXServer.getMXServer().getDate();
		Date startDate = latest.getDate("CHANGEDATE");
		// if previous status was not set it then set it to today's date		
		if(startDate == null) startDate = todaysDate;
		// get time spent on the status
		PmUtility pu = new PmUtility();
		String elapseTime = PmUtility.simpleElapseTime(todaysDate, startDate);
		latest.setValue("statustracking",elapseTime);
		
		comLogger.debugExit(CLASS, "addTimeSpent");
	}

}
