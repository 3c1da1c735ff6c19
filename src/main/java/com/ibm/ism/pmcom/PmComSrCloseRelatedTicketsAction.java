/*
 * Closes each ticket linked to the given record through its RELATEDTICKET relationship. For every
 * related record it finds the TICKET row by ticket id and class. Unless that row already holds the
 * external value of the internal CLOSED status, it changes the row to that status without an
 * access check. A failure on one ticket is logged and the remaining tickets are still tried.
 */
package com.ibm.ism.pmcom;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.RelatedRecord;
import psdi.app.ticket.Ticket;
import psdi.app.ticket.TicketRemote;
import psdi.app.ticket.TicketSetRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * PmComSrCloseRelatedTickets set the status of all related TICKET records to be CLOSED.
 */
public class PmComSrCloseRelatedTicketsAction
    implements ActionCustomClass, MboConstants
{

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

    private static final Class CLASS = PmComSrCloseRelatedTicketsAction.class; 	

    public PmComSrCloseRelatedTicketsAction()
    {
		LogHelper.debugExit(CLASS, "PmComSrCloseRelatedTicketsAction()", "");
    }

    /**
	 * This method is used to close the related ticket records.
	 *
	 * @param mbo
	 *            - pmcomsr object
	 * @param parameters
	 */
    public void applyCustomAction(MboRemote mbo, Object parameters[])
        throws MXException, RemoteException
    {
    	final String METHOD = "applyCustomAction";
    	LogHelper.debugEntry(CLASS, METHOD, "");

    	MboSetRemote mboSet = mbo.getMboSet("RELATEDTICKET");
       	// With no related tickets nothing is changed and only the exit is logged.
       	if (!mboSet.isEmpty()) {

    		int					i = 0;
    		RelatedRecord 		record = null;

	    	// getMbo returns null once i passes the last record, which ends the loop; i is
	    	// advanced only at the bottom.
	    	while ((record = (RelatedRecord) mboSet.getMbo(i)) != null) {

	    		String			ticketId = record.getString("RELATEDRECKEY");
	    		String 			ticketClass = record.getString("RELATEDRECCLASS");
	    		// Bound parameters let SqlFormat format the id and class by their TICKET column
	    		// types.
	    		SqlFormat		sqf = new SqlFormat(record.getUserInfo(), "ticketid=:1 and class=:2");
	    		sqf.setObject(1, "TICKET", "ticketid", ticketId);
	    		sqf.setObject(2, "TICKET", "class", ticketClass);
	    		TicketSetRemote ticketSet = (TicketSetRemote) record.getMboSet("$TICKET", "TICKET", sqf.format());
	    		if(! ticketSet.isEmpty()){
	    		
	    			String 					status = null;
	    			// Only the first matching row is used.
	    			TicketRemote 		ticketMbo = (TicketRemote) ticketSet.getMbo(0);
	    			status = ((Ticket) ticketMbo).getTranslator().toExternalDefaultValue(
	    					"SRSTATUS", "CLOSED", ticketMbo);
	    			String currentStatus = ticketMbo.getString("STATUS");
	
	    			// The comparison ignores case, so a ticket at closed is skipped when the
	    			// external value is CLOSED.
	    			if (!currentStatus.equalsIgnoreCase(status)) {
	
	    				try {
	    					// An MXException from either call is caught here and not rethrown, so
	    					// the caller never sees it and the loop moves on to the next related
	    					// record.
	    					ticketMbo.canChangeStatus(status);
	    					ticketMbo.changeStatus(status, null, status, MboConstants.NOACCESSCHECK);
	    				} catch (MXException me) {
	    					LogHelper.infoNote(CLASS, "applyCustomAction", me.getMessage());
	    					LogHelper.debugExit(CLASS, "applyCustomAction", "");
	    				}
	    			}
	    		}

	    		i++;
	    	} // end while ((record ....
       	}
    	LogHelper.debugExit(CLASS, "applyCustomAction", "");
    }
}
