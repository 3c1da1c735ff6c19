package com.ibm.tsd.util;

import java.rmi.RemoteException;

import psdi.app.ticket.Incident;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;

public class PmTicketUtility implements MboConstants {

    /**
     * Common logger
     */
    protected static TsdLogHelper comLogger = TsdLogHelper
            .getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmTicketUtility> CLASS = PmTicketUtility.class;

    /**
     * If the ticket is global, copy the solution from the ticket to all his related tickets (it works for the global incidents and service requests)
     * 
     *  @param ticket
     *  @throws MXException
     *  @throws RemoteException
     */
    public static void globalTicketSetSolution(MboRemote ticket) throws MXException,  RemoteException {
        final String METHOD = "globalTicketSetSolution";
        comLogger.debugEntry(CLASS, METHOD);
        // Only global tickets push their solution to related tickets.
        if(!ticket.getBoolean("ISGLOBAL")) {
            comLogger.debugExit(CLASS, METHOD, "Ticket is not global ticket, return");    
            return;
        }
        MaxVarServiceRemote mxVar = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
        // The SOLTORELGLOBAL system variable can switch the propagation off.
        if (!mxVar.getBoolean("SOLTORELGLOBAL",null)) {
            comLogger.debugExit(CLASS, METHOD, "MaxVar SOLTORELGLOBAL is false, return");   
            return;
        }
        
        String status = ticket.getString("pmcosolstatus");
        Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The stored status is the external synonym; comparisons below use the internal value
        // "SUCCESS".
        String internalStatus = translate.toInternalString("PMTCOTICKSOLSTAS", status);
        
        String solution = ticket.getString("solution");
        /* loop on the global 
         * IF solution is empty, set solution null to all the related tickets
         * ELSE if status of the solution is successful, set solution to all the related tickets 
         */
        String ticketMboName ;
        // Incidents and service requests reach their related tickets through different
        // relationships.
        if(ticket instanceof Incident) ticketMboName = "PMTCORELTOGLOBALINC";
        else ticketMboName = "PMTCORELTOGLOBALSR";
        MboSetRemote relGlobalSet = ticket.getMboSet(ticketMboName);
        
		int ii = 0;
		for (MboRemote reltk = relGlobalSet.getMbo(ii); reltk != null; reltk = relGlobalSet.getMbo(++ii)) {
			// Without a solution or a successful status, the related tickets have their solution
			// cleared instead of copied.
			if (solution == null || solution.isEmpty() || !"SUCCESS".equals(internalStatus)) {
				if(comLogger.isDebugEnabled())
					comLogger.debugNote(CLASS, METHOD, "Global Ticket - Solution is null, set solution = null to related Ticket " +  ticket.getString("ticketid"));
				// Skipping already-null values avoids marking unchanged records as modified.
				if(!reltk.isNull("SOLUTION")) reltk.setValueNull("SOLUTION");
			} else {
				if(comLogger.isDebugEnabled())
					comLogger.debugNote(CLASS, METHOD, "Global Ticket - set Solution to related Ticket " + ticket.getString("ticketid"));
				reltk.setValue("SOLUTION", ticket.getString("solution"));    
				// Flag 11 sets the value without validation, access checks or actions, so
				// read-only or restricted related tickets can still be updated.
				reltk.setValue("pmcosolstatus",translate.toExternalDefaultValue("PMTCOTICKSOLSTAS", "SUCCESS",ticket), 11L);
			}
		}
		comLogger.debugExit(CLASS, METHOD);
    }

    /**
     * 
     * If solution status = "success" then do nothing
     * If solution status is another than "success", set "success" and reset the "pmcosolfeedback"
     * @param ticketMbo
     * @param isClosed
     * @throws MXException
     * @throws RemoteException
     */
    public static void ticketCloseResolveChangeSolStatus(TicketRemote ticketMbo, boolean isClosed) throws MXException, RemoteException {
        final String METHOD = "ticketCloseResolveChangeSolStatus";
        comLogger.debugEntry(CLASS, METHOD);
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // An empty status is left empty; only a filled, non-success status is forced to success.
        if(!ticketMbo.isNull("pmcosolstatus")) {
            String internalStatus = translate.toInternalString("PMTCOTICKSOLSTAS", ticketMbo.getString("pmcosolstatus"));
            if(!"SUCCESS".equals(internalStatus)) {
                ticketMbo.setValue("pmcosolstatus", translate.toExternalDefaultValue("PMTCOTICKSOLSTAS", "SUCCESS", ticketMbo), 3L);
                // The feedback belongs to the old status, so it is cleared together with the
                // change.
                ticketMbo.setValueNull("pmcosolfeedback", 11L);
            }
        }
        // On close, READONLY locks the solution status so it cannot be edited
        // afterwards.
        if (isClosed) {
        	ticketMbo.setFieldFlag("pmcosolstatus", MboConstants.READONLY, true);
        }
        comLogger.debugExit(CLASS, METHOD);
    }

    /**
     * Delete the solution records related to the ticket
     *  
     *  @param ticketMbo
     *  @throws MXException
     *  @throws RemoteException
     */
    public static void deleteTicket(TicketRemote ticketMbo) throws MXException, RemoteException {
        MboSetRemote set = ticketMbo.getMboSet("PMTCOTICKETSOL");
        // NOACCESSCHECK deletes the solution records without the usual access check.
        set.deleteAll(MboConstants.NOACCESSCHECK);
    }

    /**
     * If the ticket has an original SR (is a RFC or a SAR), copy the solution from the created Change/ServiceAction to the original SR
     *  
     *  @param currSR 
     *  @throws MXException
     *  @throws RemoteException
     */
    public static void copySolutionToOriginalSR(MboRemote currSR) throws MXException, RemoteException {

        final String METHOD = "copySolutionToOriginalSR";
        comLogger.debugEntry(CLASS, METHOD);    	
        if (currSR == null) {
            comLogger.debugExit(CLASS, METHOD, "currSR param is null");
            return;
        }

        if (!currSR.isNull("origrecordid") && !currSR.isNull("origrecordclass")) {
        	
        	// check the original class: if it is solution, return 
        	
        	String orgClass = currSR.getString("origrecordclass");
        	// The original record is itself a solution, so there is no SR to copy to.
        	if (orgClass.equals("SOLUTION")) return;
        	
        	Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
            String intStatus = translate.toInternalStringNoException("TKCLASS", currSR.getString("origrecordclass"), currSR);

			// Only an original record whose class translates to SR receives the solution.
			if ("SR".equals(intStatus)) {
				MboSetRemote srSet = currSR.getMboSet("$ORIGSET",intStatus,"ticketid=:origrecordid and class=:origrecordclass");
				// An empty solution is never copied, so an existing solution on the original SR is
				// kept.
				if (srSet != null && !srSet.isEmpty() && !currSR.isNull("solution")) {
					MboRemote sr = srSet.getMbo(0);
					sr.setValue("solution", currSR.getString("solution"));
					sr.setValue("PMCOSOLSTATUS", currSR.getString("PMCOSOLSTATUS"));
				}
			}
        }
        comLogger.debugExit(CLASS, METHOD);
    }

}
