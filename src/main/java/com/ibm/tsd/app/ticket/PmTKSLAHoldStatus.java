package com.ibm.tsd.app.ticket;

import com.ibm.tsd.app.sla.SLAHoldRecordsSetRemote;
import com.ibm.tsd.util.PmMboUtil;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.TKStatusRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Ticket status record that adds SLA hold time to the ticket when its status leaves SLAHOLD.
 */
public class PmTKSLAHoldStatus extends PmTKStatus implements
		PmTKSLAHoldStatusRemote {

	TsdLogHelper	comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	/**
	 * The key is built from PmTKStatus's class name, so it presumably matches the flag that
	 * PmTKStatus.isTicketStatusBeingAdded reads, which PmOwnerHistory checks.
	 */
	private static final String STATUS_INSERTION_KEY = PmTKStatus.class.getName()
			+ ".STATUS_INSERTION_KEY";

	public static boolean isTicketStatusBeingAdded(Mbo mbo)
			throws RemoteException {
		return mbo.getMXTransaction().getBoolean(STATUS_INSERTION_KEY);
	}

	public PmTKSLAHoldStatus(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Marks the status insertion in the transaction and updates the
	 * accumulated SLA hold time of the ticket.
	 * 
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws MXException, RemoteException {		
		// The flag must be set before super.add() so that owner history records created during the
		// add can see a status insertion is in progress.
		getMXTransaction().put(STATUS_INSERTION_KEY, true);
		
		super.add();
		MboSetRemote tkStatuses = getOwner().getMboSet("TICKETSTATUS");
		
		calculateSLAHoldTimeAccumlation(tkStatuses);
		
		
	}
	
	private void accountForCurrentStatus() throws MXException, RemoteException {
		// Update current record with time spent on the status
		PmUtility.accountForCurrentStatus(getOwner());

		
	}
	
	private void accountForPreviousStatus(MboSetRemote tkStatuses)
			throws MXException, RemoteException {

		// Update previous record with time spent on the status
		PmUtility.accountForPreviousStatus(tkStatuses, getOwner());

	}

	/**
	 * Grab the owner and ownergroups from the ticket status and stick it on the
	 * TKSTATUS to handle rollback.
	 * 
	 * @throws RemoteException
	 */
	private void populateOwnershipInformation() throws MXException, RemoteException {
		PmUtility.populateOwnershipInformation(this);

	}
	
	private void calculateSLAHoldTimeAccumlation(MboSetRemote tkStatuses) throws MXException, RemoteException {
	
	
		// Without status history there is nothing to calculate.
		if (!tkStatuses.isEmpty()) {
			// Without status history there is nothing to calculate
			MboRemote ticketMboRemote = getOwner();
			
			TKStatusRemote latest = PmUtility.findLatest(tkStatuses);
			String currentStatus = ticketMboRemote.getString("STATUS");
			String previouStatus = latest.getString("STATUS");
			// The raw STATUS read just above is overwritten with its internal synonym value, so
			// comparisons use internal names rather than display values.
			currentStatus = PmMboUtil.internalSynonymValue("STATUS", ticketMboRemote,getTranslator());
			String statuslistname = getTranslator().toInternalString("TKCLASS", latest.getString("class")) + "STATUS";
			previouStatus = getTranslator().toInternalString(statuslistname, previouStatus);

			// Acts only on a change from SLAHOLD to another status, and only when the ticket has
			// SLA hold records.
			if (currentStatus != null && !currentStatus.equals("SLAHOLD") && previouStatus != null &&
				previouStatus.equals("SLAHOLD") && !ticketMboRemote.getMboSet("SLAHOLDFORTICKET").isEmpty()) {
				// Status is leaving SLAHOLD: accumulate the hold time
				 double sLAHoldTimeSpent = getCummulativeTimeInMinute(tkStatuses);
				 comLogger.debugNote(PmTKSLAHoldStatus.class, "PmTKSLAHoldStatus.calculateSLAHoldTimeAccumlation()", 
							"---- --GOING TO STORE IN TIKCET TABLE-- = sLAHoldTimeSpent(in HOURS) = " + sLAHoldTimeSpent);
				// The total replaces the stored value, not adds to it; the earlier total is
				// already included in the result.
				ticketMboRemote.setValue("accumulatedholdtime", sLAHoldTimeSpent,
						11L);
				
				SLAHoldRecordsSetRemote slaRecords =  (SLAHoldRecordsSetRemote)getOwner().getMboSet("SLARECORDS");
				slaRecords.applySLAHoldTime();
			
			}
		}
	}
	
	
	/**
	 * Returns hours despite its name: the SLA hold minutes for the latest SLAHOLD run, plus the
	 * earlier total read from accumulatedholdtime.
	 */
	private double getCummulativeTimeInMinute(MboSetRemote tkStausSet)
			throws RemoteException, MXException {
	
		Date todaysDate = getOwner().getDate("STATUSDATE");
		
		TKStatusRemote lastSLAHoldStatus = findLastSLAHold(tkStausSet);
		PmUtility.accountForPreviousStatus(tkStausSet, getOwner());
		Date startDate = lastSLAHoldStatus.getDate("CHANGEDATE");
		double ticketsSLAHoldTimeInDB = getOwner().getDouble("accumulatedholdtime");
		comLogger.debugNote(PmTKSLAHoldStatus.class, "PmTKSLAHoldStatus.getCummulativeTimeInMinute()", 
				"---- ticketsSLAHoldTimeInDB = " + ticketsSLAHoldTimeInDB );
		// get time spent on the status
		SLAHoldRecordsSetRemote slaRecords = (SLAHoldRecordsSetRemote) getOwner().getMboSet("SLARECORDS");
		int slaHoldDateTime = slaRecords.calculateSLAHoldStatusDateTime(startDate , todaysDate);
		// Example: 90 hold minutes become 1.5 hours.
		double holdTimeInHour = (double)slaHoldDateTime/60;
		// Add this current hold time to what is already in the ticket.
		//Here ticketsSLAHoldTimeInDB is in Hour .Splitting the fradtional value into minutes and add it.
		if (ticketsSLAHoldTimeInDB != 0 && ticketsSLAHoldTimeInDB > 0){
				// The stored hours are rounded to whole minutes. Example: 2.26 hours becomes 120
				// plus 16 minutes, that is 136 minutes, or about 2.2667 hours.
				int hour = (int)ticketsSLAHoldTimeInDB;
				double minutes = ticketsSLAHoldTimeInDB-hour;
				minutes = Math.round(minutes * 60);
				ticketsSLAHoldTimeInDB = (hour*60)+minutes;
				comLogger.debugNote(PmTKSLAHoldStatus.class, "PmTKSLAHoldStatus.getCummulativeTimeInMinute()", 
						"---- ticketsSLAHoldTimeInDB = " + ticketsSLAHoldTimeInDB/60);
				holdTimeInHour = holdTimeInHour + ticketsSLAHoldTimeInDB/60;
		}
		return holdTimeInHour;
	
	}
	
	private TKStatusRemote findLastSLAHold(MboSetRemote tkStatusSet)
			throws RemoteException, MXException {
		// A separate copy of the set is read newest first, so the caller's set and its records
		// not yet saved are left untouched; records not yet saved are not included here.
		tkStatusSet = getOwner().getMboSet("$PMSLAHOLDTKSTATUS", tkStatusSet.getName(), tkStatusSet.getRelationship());
		tkStatusSet.setOrderBy("changedate desc");
		tkStatusSet.reset();
		MboRemote latest = tkStatusSet.getMbo(0);
		int mboSize = tkStatusSet.count();
		// Walks back through consecutive records with the same internal status as the newest one.
		// The oldest record in that run is where the hold began.
		for (int i=1; i < mboSize; i++){
			String latestHoldStatus = latest.getString("STATUS");
			// The status list name comes from the newest record's class and is used for every
			// record compared.
			String statuslistname = getTranslator().toInternalString("TKCLASS", latest.getString("class")) + "STATUS";
			latestHoldStatus = getTranslator().toInternalString(statuslistname, latestHoldStatus);
			MboRemote current = tkStatusSet.getMbo(i);
			String currentHoldStatus = current.getString("STATUS");
			currentHoldStatus = getTranslator().toInternalString(statuslistname, currentHoldStatus);
			if(!currentHoldStatus.equals(latestHoldStatus)){
				break;
			}
			latest = current;
		}
		return (TKStatusRemote)latest;
	}

		
	
}
