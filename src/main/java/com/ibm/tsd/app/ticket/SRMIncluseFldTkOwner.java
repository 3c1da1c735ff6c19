package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 *Description: This Class is used to auto-populate the "SUPERVISOR" filed at TICKET object with the supervisor
 *             of the selected TICKET."OWNER". The supervisor value is retrieved from the person object.
 * 
 *
 */
public class SRMIncluseFldTkOwner extends FldPersonID {
	TsdLogHelper comLogger      = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = SRMIncluseFldTkOwner.class;	
	/**
	 * Constructor of class
	 * @param mbv
	 * @throws MXException
	 * @throws RemoteException
	 */
	public SRMIncluseFldTkOwner(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
	}
	/**
	 * Takes action on the field named in the base attribute and action="Action"
	 */
	public void action() throws MXException, RemoteException {

		final String METHOD = "action";
		
		//Log method entry
		this.comLogger.debugEntry(CLASS, METHOD);		
	
		// The ticket is the MBO that owns this field, so the owner, supervisor and history flag
		// are all read from and written to the ticket itself.
		Mbo ticketMbo = this.getMboValue().getMbo();
		//Only act when the owner has a value
		if(!ticketMbo.getString("owner").equals("")){
			// get the related PERSON mbo and set the supervisor
			MboSetRemote personSet = ticketMbo.getMboSet("OWNERPERSON");
			MboRemote personMbo = personSet.getMbo(0);
			// Nothing is copied when the owner has no PERSON record or that person has no
			// supervisor; an existing supervisor on the ticket is never overwritten.
			if (personMbo != null && !personMbo.isNull("supervisor")) {
				// copy the owner's supervisor only if the ticket has none yet
				if (ticketMbo.getString("supervisor").equals("")) {
					// The value 11L is a set of access flags for setValue, passed unchanged from
					// the call.
					ticketMbo.setValue("Supervisor", personMbo
							.getString("supervisor"), 11L);
				}
			}
			//Check if there is any history record for the selected Owner
			MboSetRemote tkOwnerHistory =
				ticketMbo.getMboSet("OWNERHISTORY");
			// Max status moves to QUEUED only on the first assignment, meaning no owner history
			// exists yet and HistoryFlag is false.
			if(tkOwnerHistory.isEmpty() && !ticketMbo.getBoolean("HistoryFlag")){
				((Ticket)ticketMbo).tkChangeMaxStatus("QUEUED");
			}
		}
		//Log method exit
		this.comLogger.debugExit(CLASS, METHOD);
	}
}
