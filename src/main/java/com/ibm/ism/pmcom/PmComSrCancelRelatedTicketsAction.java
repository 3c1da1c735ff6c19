/*
 * Custom action that resolves each ticket linked through a record's RELATEDTICKET relationship.
 * Each link is looked up by ticket id and class, and the first match is moved to the external
 * RESOLVED status unless it already has it. A matched ticket with a PMCOMTYPE value also gets a
 * CANCEL resolution. When one ticket's change fails, the failure is logged and the remaining links
 * are still processed.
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

public class PmComSrCancelRelatedTicketsAction implements ActionCustomClass, MboConstants { 
	
	/**
	 * Constructs a <b>PmComSrCancelRelatedTicketsAction</b> custom action object.
	 */
	public PmComSrCancelRelatedTicketsAction() { 
        LogHelper.debugExit( CLASS, "PmComSrCancelStatusAction()", "" );
    }

	/**
	 * Executes the action "applyCustomAction".
	 * @param mbo The MboRemote object associated with the action.
	 * @param param Array used to hold optional parameters.
	 */
	public void applyCustomAction(MboRemote mbo, Object param[]) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry( CLASS, METHOD, "");
		// Each member of this set is a RelatedRecord naming one linked ticket.
		MboSetRemote mboSet = mbo.getMboSet("RELATEDTICKET");
		if ( !mboSet.isEmpty() ) {
			 int i=0;
			 RelatedRecord record = null;
			 // Indexes run from zero until getMbo returns null, and that null ends the loop.
			 while(true) {
				 record = (RelatedRecord)mboSet.getMbo(i++);
				 if ( null != record ){
					
					String ticketId = record.getString("RELATEDRECKEY"); 
					String ticketClass = record.getString("RELATEDRECCLASS");
					
				    // The ticket id and class are bound as typed parameters, not concatenated into
				    // the where clause.
				    SqlFormat sqf = new SqlFormat(record.getUserInfo(), "ticketid=:1 and class=:2");
		            sqf.setObject(1, "TICKET", "ticketid", ticketId);
		            sqf.setObject(2, "TICKET", "class", ticketClass);
		            // A temporary relationship applies the where clause to TICKET. Only the first
		            // matching row is acted on.
		            TicketSetRemote ticketSet = (TicketSetRemote)record.getMboSet("$TICKET", "TICKET", sqf.format());	            
		            if (!ticketSet.isEmpty()){
		            	String status = null;
		            	TicketRemote ticketMbo = (TicketRemote)ticketSet.getMbo(0);
		            	status = ((Ticket)ticketMbo).getTranslator().toExternalDefaultValue(
				                    "SRSTATUS", "RESOLVED", ticketMbo);
		            	String currentStatus = ticketMbo.getString("STATUS");
		            	// Tickets whose status already equals the external RESOLVED value,
		            	// ignoring case, are left alone.
		            	if (!currentStatus.equalsIgnoreCase(status))
		            	{	
		            		try {		
								// canChangeStatus throws MXException for a transition that is not
								// allowed, so changeStatus is never reached for that ticket.
								ticketMbo.canChangeStatus(status);
								ticketMbo.changeStatus(status, null, status, NOACCESSCHECK);
								String pmcomType = (String)ticketMbo.getString("PMCOMTYPE");
								//Check for the pmcomtype before setting the resolution
								if (null != pmcomType && pmcomType.length() > 0){
									ticketMbo.setValue("PMCOMRESOLUTION", 
											((Ticket)ticketMbo).getTranslator().toExternalDefaultValue( 
									                "PMCOMRESOLUTION", "CANCEL", ticketMbo),
						                11L);  
								}

							} catch (MXException me) {
								// The failure is logged, and the loop continues with the next
								// linked record.
								LogHelper.infoNote(CLASS, METHOD, me
									.getMessage());
								LogHelper.debugExit( CLASS, METHOD, "");
							}
		            	}
		            } 			 
				 }
				 else { break; }
			 }
			 
		}
		LogHelper.debugExit(CLASS, METHOD, "");
	}

	public static final String IBM_COPYRIGHT = "\n\n"
		    + "Licensed Materials - Property of IBM\n" + "5725-E24\n"
		    + "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
		    + "US Government Users Restricted Rights - Use, duplication \n"
		    + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		    + "\n\n";
	private static final Class CLASS = PmComSrCancelRelatedTicketsAction.class;
}
