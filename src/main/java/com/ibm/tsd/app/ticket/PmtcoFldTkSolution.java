/*
 * Handles a change to the ticket's solution field. Setting a solution unlocks solution status and
 * feedback and stamps a default status, the current time and the current user. When a different
 * earlier solution exists, it also records that earlier one as a FAIL row in the PMTCOTICKETSOL
 * history. Clearing the solution nulls and locks status and feedback and clears the code long
 * descriptions.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.FldTkSolution;
import psdi.app.ticket.TicketRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

public class PmtcoFldTkSolution extends FldTkSolution {

    static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT Northwind Systems Inc. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class<PmtcoFldTkSolution> CLASS = PmtcoFldTkSolution.class;

    /**
     * Constructor.
     * @param mbv
     * @throws MXException
     */
    public PmtcoFldTkSolution(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * Adding custom functionality on the each solution value changed.
     */
    @Override
    public void action() throws MXException, RemoteException {
        final String METHOD = "action";
        comLogger.debugEntry(CLASS, METHOD);
        super.action();
        Mbo ticketMbo = (Mbo)getMboValue().getMbo();
        if (ticketMbo == null) {
            comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
            return;
        }
        // For saving solution
        if(!getMboValue().isNull()){
            setFlagSolStatus(false,ticketMbo);
            // The earlier solution is read before setPreviousSavedSolution runs, so it holds the
            // value from before this change.
            String prevSolution = getPreviousSavedValue();
            setPreviousSavedSolution();
            if (comLogger.isDebugEnabled()) {
                comLogger.debugExit(CLASS, METHOD, "Previous applied Solution is " + prevSolution);
            }
            // The old applied date and user are read here, before they are overwritten below, so
            // the history row keeps the earlier values.
            Date prevSolAppliedDate = ticketMbo.getDate("pmcosolapplieddate");
            String prevSolAppliedBy = ticketMbo.getString("pmcosolappliedby");
            String solStatus= null;
            Translate trans = this.getTranslator();
            // The ticket's own status is translated through its status list: a value that maps to
            // RESOLVED gives a default solution status of SUCCESS, and any other value gives
            // CONSIDER.
            String internalStatus= trans.toInternalString(((TicketRemote)ticketMbo).getStatusListName(),ticketMbo.getString("status"));
            if(internalStatus!=null && "RESOLVED".equals(internalStatus))
            	solStatus = getTranslator().toExternalDefaultValue("PMTCOTICKSOLSTAS",
                        "SUCCESS", ticketMbo);
            else
            	solStatus = getTranslator().toExternalDefaultValue("PMTCOTICKSOLSTAS",
                        "CONSIDER", ticketMbo);
            // Setting DefaultValues of solution status and date-time on selecting the Solution
            ticketMbo.setValue("pmcosolstatus", solStatus, 11L);
            ticketMbo.setValue("pmcosolapplieddate",
                    MXServer.getMXServer().getDate(), 11L);
            ticketMbo.setValue("pmcosolappliedby",
                    ticketMbo.getUserInfo().getUserName(), 11L);

            // With no earlier solution, or with the same one chosen again (ignoring case), nothing
            // is moved to history and the method stops after setting the defaults.
            if (prevSolution == null || prevSolution.isEmpty()) {
                comLogger.debugExit(CLASS, METHOD,
                        "Previous applied Solution is Null");
                return;
            } if (prevSolution
                    .equalsIgnoreCase(getMboValue().getString())) {
                comLogger.debugExit(CLASS, METHOD,
                        "Previous value equals current selected");
                return;
            }
            ticketMbo.getThisMboSet().addWarning(
                    new MXApplicationWarningException("ticket",
                            "pmtcoAppliedNewSol"));
            MboSetRemote tkSolutionSet = ticketMbo
                    .getMboSet("PMTCOTICKETSOL");
            MboRemote tktSol = tkSolutionSet.add();
            tktSol.setValue("solution", prevSolution, 11L);
            // The replaced solution is always stored with the external value of FAIL, looked up
            // for the new history row.
            tktSol.setValue("status",getTranslator().toExternalDefaultValue("PMTCOTICKSOLSTAS", "FAIL", tktSol), 11L);
            if (prevSolAppliedDate != null) {
                tktSol.setValue("applieddate",
                        prevSolAppliedDate, 11L);
            }
            // Applied date and user are copied only when present, so an empty earlier value leaves
            // the history field unset.
            if (prevSolAppliedBy != null && !prevSolAppliedBy.isEmpty()) {
                tktSol.setValue("appliedby", prevSolAppliedBy,
                        11L);
            }
        }
        // For removing solution
        else{
            // Passing true both nulls status and feedback and locks them.
            setFlagSolStatus(true,ticketMbo);
            // Clearing Problem Code, FR1 Code and FR2 Code descriptions
            ticketMbo.setValueNull("problemcode_longdescription", 11L);
            ticketMbo.setValueNull("fr1code_longdescription", 11L);
            ticketMbo.setValueNull("fr2code_longdescription", 11L);
        }
        comLogger.debugExit(CLASS, METHOD);
    }

    /*Set status and feedback flags based on the solution not null or not*/
    public void setFlagSolStatus(boolean readonly,MboRemote ticketMbo) throws MXException, RemoteException{
        // When readonly is true, both fields are cleared before being locked; when false, they are
        // only unlocked and keep their values.
        if(readonly){
            ticketMbo.setValueNull("pmcosolstatus", 11L);
            ticketMbo.setValueNull("pmcosolfeedback", 11L);
        }
        ticketMbo.setFieldFlag("pmcosolstatus", MboConstants.READONLY, readonly);
        ticketMbo.setFieldFlag("pmcosolfeedback", MboConstants.READONLY, readonly);
    }

    protected void globalTicketSetSolution() throws MXException, RemoteException{

    }

    /**
     * Empty by default; action calls it after reading the earlier value, so an override can record
     * the new solution without losing the old one.
     */
    protected void setPreviousSavedSolution() throws MXException, RemoteException{

    }

    /**
     * Returning null makes action skip the history row; an override must return the earlier
     * solution text for that step to run.
     */
    protected String getPreviousSavedValue() throws MXException, RemoteException{
        return null;
    }

}
