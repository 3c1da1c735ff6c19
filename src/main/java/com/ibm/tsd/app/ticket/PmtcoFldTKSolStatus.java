package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.PmTicketUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

/**
 * Field class for the ticket solution status. Its action either moves a failed solution into the
 * solution history or, on success, copies the solution to the original SR.
 */
public class PmtcoFldTKSolStatus extends MboValueAdapter {

    static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
            "5725-E24 (C) COPYRIGHT Northwind Systems Inc. 2007, 2012\n" +
            "The source code for this program is not published or otherwise divested\n" +
            "of its trade secrets, irrespective of what has been deposited with the\n" +
            "U.S. Copyright Office.";

    TsdLogHelper logger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmtcoFldTKSolStatus> CLASS = PmtcoFldTKSolStatus.class;

    /**
     * Constructor.
     * @param mbv
     * @throws MXException
     */
    public PmtcoFldTKSolStatus(MboValue mbv) throws MXException {
        super(mbv);
    }

    /**
     * The call to the action on the SolSatus field is primarily to
     * (a) Change/deny the Solution based on the Solution status
     * (b) Copy/Update the solution to the Original SR,
     * if the solution was applied successfully
     */
    @Override
    public void action() throws MXException, RemoteException {
        final String METHOD = "action";
        logger.debugEntry(CLASS, METHOD);
        // A null status has nothing to act on, so the action returns before the superclass action
        // runs.
        if (getMboValue().isNull()) {
            return;
        }
        MboRemote ticketMbo = getMboValue().getMbo();
        if (ticketMbo == null) {
            logger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
            return;
        }

        super.action();

        // Find the internal string value of the selected status value.
        Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The displayed value is language dependent, so it is mapped to its internal value in the
        // PMTCOTICKSOLSTAS domain before comparing. If no internal value is found, the result is
        // null and nothing further happens.
        String internalStatus = translate.toInternalString("PMTCOTICKSOLSTAS", getMboValue().toString());

        if (internalStatus != null) {
            // Only FAIL and SUCCESS trigger work. Any other internal value, such as CONSIDER, is
            // accepted without side effects.
            if ("FAIL".equals(internalStatus)) {
                // Changes ticket solution status to Fail
                changeTkSolFailStatus(getMboValue().toString(), ticketMbo);
            } else if ("SUCCESS".equals(internalStatus)) {
                // Copies the solution to the original SR
                PmTicketUtility.copySolutionToOriginalSR(ticketMbo);
            }
        }

        logger.debugExit(CLASS, METHOD);
    }

    /**
     * The status may be edited only when the ticket has a solution. The flag is re-evaluated every
     * time the value is initialised.
     */
    @Override
    public void initValue() throws MXException, RemoteException {
        final String METHOD = "initValue";
        logger.debugEntry(CLASS, METHOD);
        super.initValue();
        MboRemote ticketMbo = getMboValue().getMbo();
        if (ticketMbo == null) {
            logger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
            return;
        }
        if (ticketMbo.isNull("solution")) {
            getMboValue().setReadOnly(true);
        } else {
            getMboValue().setReadOnly(false);
        }
        logger.debugExit(CLASS, METHOD);
    }

    /**
     * Change Ticket Solution status to "FAIL"
     * @param status
     * @param ticket
     * @throws MXException
     * @throws RemoteException
     */
    public void changeTkSolFailStatus(String status, MboRemote ticket) throws MXException, RemoteException {
        final String METHOD = "changeTkSolFailStatus";
        logger.debugEntry(CLASS, METHOD);

        Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The internal value is translated again here because this method is public and may be
        // called with a status other than FAIL.
        String internalStatus = translate.toInternalString("PMTCOTICKSOLSTAS", status);

        if (internalStatus != null) {
            // Do something for Solution Status "FAIL"
            if ("FAIL".equals(internalStatus)) {
                Object[] params = { status };
                if (BidiUtils.isBidiEnabled()) {
    				// With bidirectional text enabled, the status is wrapped for display in the
    				// warning message.
    				params[0] = BidiUtils.buildAndPush("TICKET",
    				    "PMCOSOLSTATUS",
    				    (String) params[0],
    				    ticket.getUserInfo().getLangCode());
    			}
                ticket.getThisMboSet().addWarning(new MXApplicationWarningException("ticket", "pmtcoFailSolStatus", params));
                // The history record must be created before clearCurrentSolInfo, because it reads
                // solution, feedback, applied date and applied by from the ticket, and those
                // fields are cleared next.
                createHistorySolutionRecord(ticket,internalStatus);   // Passing internal value of status
                clearCurrentSolInfo(ticket);
                // Hook for subclasses. It does nothing here.
                clearPreviousSavedSolution();
            }
        }

        logger.debugExit(CLASS, METHOD);
    }

    /**
     * Create History record of the current solution in the solution history
     *
     * @param ticketMbo Mbo instance of Ticket for which entry has to be created
     * @throws MXException Any business logic error.
     * @throws RemoteException Any network issues.
     */
    public void createHistorySolutionRecord(MboRemote ticketMbo, String internalStatus) throws MXException, RemoteException {
        final String METHOD = "createHistorySolutionRecord";
        logger.debugEntry(CLASS, METHOD);
        MboSetRemote tkSolutionSet = ticketMbo.getMboSet("PMTCOTICKETSOL");
        MboRemote tktSol = tkSolutionSet.add();
        tktSol.setValue("solution", ticketMbo.getString("solution"), 11L);
        Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
        // The history row is always stored as FAIL in the row's own language default. The
        // internalStatus argument is not used for this value.
        String triedStatus = translate.toExternalDefaultValue("PMTCOTICKSOLSTAS", "FAIL", tktSol);
        tktSol.setValue("status", triedStatus, 11L);
        tktSol.setValue("feedback", ticketMbo.getString("pmcosolfeedback"), 11L);
        // The applied date and applied by are copied only when they are present. Otherwise the
        // history fields stay empty.
        if (!ticketMbo.isNull("pmcosolapplieddate")) {
            tktSol.setValue("applieddate", ticketMbo.getDate("pmcosolapplieddate"), 11L);
        }
        if (!ticketMbo.isNull("PMCOSOLAPPLIEDBY")) {
            tktSol.setValue("appliedby", ticketMbo.getString("pmcosolappliedby"), 11L);
        }
        logger.debugExit(CLASS, METHOD);
    }

    /**
     * Clear information related to current solution after adding new reccord
     * in solution history
     *
     * @param ticketMbo Mbo instance of Ticket for which field has to be clear
     * @throws MXException Any business logic error.
     * @throws RemoteException Any network issues.
     */
    public void clearCurrentSolInfo(MboRemote ticketMbo) throws MXException, RemoteException {
        final String METHOD = "clearCurrentSolInfo";
        logger.debugEntry(CLASS, METHOD);

        // Using noValidation flag to prevent any validation during clearing fields
        ticketMbo.setValueNull("solution", 11L);
        ticketMbo.setValueNull("pmcosolstatus", 11L);
        ticketMbo.setValueNull("problemcode_longdescription", 3L);
        ticketMbo.setValueNull("fr1code_longdescription", 3L);
        ticketMbo.setValueNull("fr2code_longdescription", 3L);
        ticketMbo.setValueNull("problemcode", 3L);
        ticketMbo.setValueNull("fr1code", 3L);
        ticketMbo.setValueNull("fr2code", 3L);

        // Self-service access is switched off once the ticket has no current solution.
        ticketMbo.setValue("selfservsolaccess", false, 3L);
        ticketMbo.setValueNull("pmcosolfeedback", 11L);

        // Make solution status and feedback read-only
        ticketMbo.setFieldFlag("pmcosolstatus", MboConstants.READONLY, true);
        ticketMbo.setFieldFlag("pmcosolfeedback", MboConstants.READONLY, true);

        logger.debugExit(CLASS, METHOD);
    }

    protected void clearPreviousSavedSolution() throws MXException, RemoteException{

    }
}
