package com.ibm.tsd.app.ticket;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.sla.SLARecordsSetRemote;
import psdi.util.MXException;

/**
 * Remote contract for an SLA record set that can also work out how long a ticket was on hold.
 */
public interface TicketSLACalendarSetRemote extends SLARecordsSetRemote
{
	/**
	 * Calculate Ticket Hold duration in seconds...
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int calculateSLAHoldStatusDateTime(Date startDate, Date endDate)
		throws MXException, RemoteException;
}
