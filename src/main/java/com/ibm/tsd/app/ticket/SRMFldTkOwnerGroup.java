/*
 * When a non-empty owner group is set on a ticket, it clears the owner and mirrors the group into
 * assignedownergroup. It then queues the ticket if it has no owner history and HistoryFlag is
 * false. An empty group leaves the ticket unchanged, and the parent action is not called.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.persongroup.FldPersonGroup;
import psdi.app.ticket.Ticket;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class SRMFldTkOwnerGroup extends FldPersonGroup 
{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS =  SRMFldTkOwnerGroup.class;
	
    public SRMFldTkOwnerGroup(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
    	final String METHOD = "action";
        comLogger.debugEntry(CLASS, METHOD);
        
        Mbo TicketMbo = (Mbo)getMboValue().getMbo();
        String ownergroup = TicketMbo.getString("ownergroup");

        if (!ownergroup.equals(""))
        {
            // The owner is cleared first so the ticket is held by the group alone.
            TicketMbo.setValueNull("owner", 11L);
        	TicketMbo.setValue("assignedownergroup",ownergroup, 11L);
        	MboSetRemote tkOwnerHistory = TicketMbo.getMboSet("OWNERHISTORY");
	        if(tkOwnerHistory.isEmpty()  && !TicketMbo.getBoolean("HistoryFlag"))
	        {
			     ((Ticket)TicketMbo).tkChangeMaxStatus("QUEUED"); 
	        }
        }
        comLogger.debugExit(CLASS, METHOD);
    }
}
