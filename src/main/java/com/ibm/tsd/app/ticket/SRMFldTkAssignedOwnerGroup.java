/*
 * When the assigned owner group is set to a non-empty value, it copies that group into ownergroup
 * if the ticket has no owner. It then moves the ticket to QUEUED when it has no owner history yet
 * and its HistoryFlag is false. The parent action is not called.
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

public class SRMFldTkAssignedOwnerGroup extends FldPersonGroup 
{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS =  SRMFldTkAssignedOwnerGroup.class;
	
    public SRMFldTkAssignedOwnerGroup(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    public void action()throws psdi.util.MXException, java.rmi.RemoteException
    {
        final String METHOD = "action";
        comLogger.debugEntry(CLASS, METHOD);
    	
        Mbo TicketMbo = (Mbo)getMboValue().getMbo();	
        String assignedownergroup = TicketMbo.getString("assignedownergroup");

        if (!assignedownergroup.equals(""))
        {
        	if (TicketMbo.getString("owner").equals(""))
        	{
        		TicketMbo.setValue("ownergroup",assignedownergroup, 11L);
        	}		  
        	MboSetRemote tkOwnerHistory = TicketMbo.getMboSet("OWNERHISTORY");
            // Both conditions must hold; a ticket with any owner history entry, or with
            // HistoryFlag set, keeps its status.
            if(tkOwnerHistory.isEmpty()  && !TicketMbo.getBoolean("HistoryFlag"))
            {
		        ((Ticket)TicketMbo).tkChangeMaxStatus("QUEUED"); 
            }
        }        
        comLogger.debugExit(CLASS, METHOD);
    }
}
