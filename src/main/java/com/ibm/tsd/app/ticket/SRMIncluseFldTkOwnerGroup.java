package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 *
 * Description: This is the action class associated with the field TKowner.OWNERGROUP. This classe if called whenever a user
 *              chooses the tkowner group that the record will be assigned to. This class will change max status to QUEUED
 *              if there are no TKOwnerHistory records
 * 
 *
 */
public class SRMIncluseFldTkOwnerGroup extends FldPersonGroup {
	TsdLogHelper comLogger      = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = SRMIncluseFldTkOwnerGroup.class;	
	public SRMIncluseFldTkOwnerGroup(MboValue mbvTicket) throws MXException {
		super(mbvTicket);
	}
	
	/**
	 * Takes action on the field named in the base attribute and action="Action"
	 */
	public void action() throws MXException, RemoteException {
	
		final String METHOD = "action";
		
		//Log method entry
		this.comLogger.debugEntry(CLASS, METHOD);		

		// The field belongs to the ticket, so ownergroup and HistoryFlag are read from that same
		// MBO.
		Mbo TicketMbo = this.getMboValue().getMbo();
		String ownergroup = TicketMbo.getString("ownergroup");
		
		// When the owner group is cleared to empty, max status is left unchanged.
		if(!ownergroup.equals("")){
			//Check if there is any history record for the selected Owner
			MboSetRemote tkOwnerHistory =
				TicketMbo.getMboSet("OWNERHISTORY");
			// This applies the same first-assignment rule as the owner field, so setting either
			// owner or owner group can queue a new ticket.
			if(tkOwnerHistory.isEmpty() && !TicketMbo.getBoolean("HistoryFlag")){
				((Ticket)TicketMbo).tkChangeMaxStatus("QUEUED");
			}
		}
		
		//Log method exit
		this.comLogger.debugExit(CLASS, METHOD);
	}
}
