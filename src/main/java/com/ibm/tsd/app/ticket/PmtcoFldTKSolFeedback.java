/*
 * Decides whether the solution feedback field can be edited each time its value is initialized on
 * a ticket: it is read-only when the ticket's solution is null and editable otherwise. The state
 * is applied both on this field's MboValue and through the ticket's field flag on pmcosolfeedback.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

// Locks the solution feedback field while no solution is entered.
public class PmtcoFldTKSolFeedback extends MboValueAdapter {

    static final String COPYRIGHT = "Acme Confidential OCO Source Material\n"
        + "5725-E24"
        + " (C) COPYRIGHT Acme Widgets Inc. 2007, 2012"
        + "\nThe source code for this program is not published or otherwise divested\n"
        + "of its trade secrets, irrespective of what has been deposited with the\n"
        + "U.S. Copyright Office.";

    TsdLogHelper logger = TsdLogHelper
            .getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    private static final Class<PmtcoFldTKSolFeedback> CLASS = PmtcoFldTKSolFeedback.class;

    public PmtcoFldTKSolFeedback(MboValue mbv) throws MXException {
        super(mbv);
    }

    @Override
    public void initValue() throws MXException, RemoteException {
        final String METHOD = "initValue";
        this.logger.debugEntry(CLASS, METHOD);

        super.initValue();

        MboRemote ticketMbo = this.getMboValue().getMbo();
        // Without a record there is nothing to check, so the method exits and leaves the field's
        // flags unchanged.
        if (ticketMbo == null) {
            this.logger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
            return;
        }

        // This is re-evaluated on every initialization, so a ticket that gains a solution becomes
        // editable the next time the field is initialized.
        if (ticketMbo.isNull("solution")) {
            this.getMboValue().setReadOnly(true);
            // The same lock is applied through the ticket's field flag on pmcosolfeedback, passing
            // READONLY as given.
            ticketMbo.setFieldFlag("pmcosolfeedback", MboConstants.READONLY,
                    true);
        } else {
            // Clearing both flags undoes a lock set by an earlier initialization.
            this.getMboValue().setReadOnly(false);
            ticketMbo.setFieldFlag("pmcosolfeedback", MboConstants.READONLY,
                    false);
        }

        this.logger.debugExit(CLASS, METHOD);
    }
}
