package com.ibm.tsd.app.ticket;

import psdi.mbo.MboRemote;

/**
 * Remote interface for PmtcoTicketSol. It declares no members beyond MboRemote.
 */
public interface PmtcoTicketSolRemote extends MboRemote {
	static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
            "5725-E24 (C) COPYRIGHT Northwind Systems Inc. 2007, 2012\n" +
            "The source code for this program is not published or otherwise divested\n" +
            "of its trade secrets, irrespective of what has been deposited with the\n" +
            "U.S. Copyright Office.";
}// end interface PmtcoTicketSolRemote
