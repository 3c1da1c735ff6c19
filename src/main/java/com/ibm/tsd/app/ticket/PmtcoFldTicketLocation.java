/*
 * Reacts to a change of the ticket's location field. After the inherited location handling runs,
 * it asks PmtcoFldTkBBoardMsg to rebuild the ticket's service-notices list. This only happens when
 * the field belongs to a ticket record and its value was actually modified. The field value and
 * its owning ticket are both passed along to that refresh.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTKLoc;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmtcoFldTicketLocation extends FldTKLoc {

    static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
                                    "5725-E24 (C) COPYRIGHT Northwind Systems Inc. 2007, 2012\n" +
                                    "The source code for this program is not published or otherwise divested\n" +
                                    "of its trade secrets, irrespective of what has been deposited with the\n" +
                                    "U.S. Copyright Office.";
    
    TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
    private static final Class CLASS =  PmtcoFldTicketLocation.class;
    
    public PmtcoFldTicketLocation(MboValue mbv) throws MXException {
        super(mbv);
    }

    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        final String METHOD = "action";
        comLogger.debugEntry(CLASS, METHOD);
        // The inherited action runs first, so the refresh sees the location as the parent class
        // leaves it.
        super.action();
        MboRemote ticketMbo = getMboValue().getMbo();
        if (ticketMbo != null) {
            if (getMboValue().isModified()) {
                PmtcoFldTkBBoardMsg.refreshServiceNoticesList(getMboValue(), ticketMbo, true);
            }
        }
        comLogger.debugExit(CLASS, METHOD);
    }

}
