/*
 * When a non-empty owner is set on a ticket, it first clears ownergroup. It then fills the
 * ticket's supervisor and assigned owner group from the owner's person record, but only where the
 * ticket's own field is still empty. Finally it queues the ticket if it has no owner history and
 * HistoryFlag is false. An empty owner changes nothing, and the parent action is not called.
 */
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

public class SRMFldTkOwner extends FldPersonID 
{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS =  SRMFldTkOwner.class;
	
    public SRMFldTkOwner(MboValue mbv) throws MXException,  RemoteException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        final String METHOD = "action";
        comLogger.debugEntry(CLASS, METHOD);

        Mbo ticketMbo = (Mbo)getMboValue().getMbo();
        if (!ticketMbo.getString("owner").equals(""))
        {
	        // Owner and owner group are kept exclusive: choosing a person clears the group, just
	        // as SRMFldTkOwnerGroup clears the owner when a group is chosen.
	        ticketMbo.setValueNull("ownergroup", 11L);
	        MboSetRemote personSet = ticketMbo.getMboSet("OWNERPERSON");
	
	        // Only the first record of OWNERPERSON is used; a null result means no matching
	        // person, and the copy steps are skipped.
	        MboRemote personMbo = personSet.getMbo(0);
	        // If the Ticket owner is specified then set the Supervisor of the ticket
	        if (personMbo!= null)
	        {
	        	if(!personMbo.isNull("supervisor") && ticketMbo.getString("supervisor").equals(""))
	        	{
	        		ticketMbo.setValue("Supervisor",personMbo.getString("supervisor"), 11L);
	        	}
	        	String defaultownergroup = personMbo.getString("ownergroup");
	        	if (!defaultownergroup.equals("") && ticketMbo.getString("assignedownergroup").equals(""))
	        	{
	        		ticketMbo.setValue("assignedownergroup",defaultownergroup, 11L);
	        	}
	        	
	        }
	        //call changeMaxStatus only when the owner history is empty and the
	        //history flag is unchecked.
	        MboSetRemote tkOwnerHistory = ticketMbo.getMboSet("OWNERHISTORY");
	        if(tkOwnerHistory.isEmpty()  && !ticketMbo.getBoolean("HistoryFlag"))
	        {
		        ((Ticket)ticketMbo).tkChangeMaxStatus("QUEUED"); 
	        }
        }
        comLogger.debugExit(CLASS, METHOD);
    }
}
