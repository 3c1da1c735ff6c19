/*
 * Extends the standard ticket site field so that choosing a site also gives a new ticket that
 * site's default status. The default is applied only when the ticket has no status history yet and
 * the site value is not null. If the site has no default, the ticket's status is left unchanged.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkSiteId;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldTkSiteId extends FldTkSiteId 
{
    TsdLogHelper comLogger =
    					TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    
	private static final Class CLASS = PmFldTkSiteId.class;
	
    public PmFldTkSiteId(MboValue mbv) throws MXException 
    {
    	super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
    	final String METHOD = "action";
    	
    	comLogger.debugEntry(CLASS, "action");
    	
    	// Runs the standard site handling first, and only then picks the status.
    	super.action();
    	
    	TicketRemote ticketMbo = (TicketRemote)getMboValue().getMbo();
    	MboSetRemote tkstatuses = ticketMbo.getMboSet("TICKETSTATUS");
    	// An empty TICKETSTATUS set means no status change has been recorded, so a ticket with
    	// history keeps its current status.
    	if(tkstatuses.isEmpty()&& !getMboValue().isNull()){
    		String siteId = getMboValue().getString();
    		String siteDefaultTkStatus = PmUtility.findDefaultTicketStatusForSite(ticketMbo, siteId);
    		// A null result from the site lookup leaves STATUS as it is.
    		if(siteDefaultTkStatus != null)
    			ticketMbo.setValue("STATUS", siteDefaultTkStatus, 11L);	// No ticket status yet and a site is selected: use the site's default status
	    }
    	
    	comLogger.debugExit(CLASS, "action");
    }
}
