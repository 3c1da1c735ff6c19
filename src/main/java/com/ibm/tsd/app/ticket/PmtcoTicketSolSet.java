/*
 * Set of solution history records. Its only override makes the set build each record as a
 * PmtcoTicketSol, so rows added to it get that class's ticketid and class copy and its read-only
 * field rules.
 */
package com.ibm.tsd.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmtcoTicketSolSet extends MboSet implements
		PmtcoTicketSolSetRemote {
	static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
            "5725-E24 (C) COPYRIGHT Northwind Systems Inc. 2007, 2012\n" +
            "The source code for this program is not published or otherwise divested\n" +
            "of its trade secrets, irrespective of what has been deposited with the\n" +
            "U.S. Copyright Office.";
	
	public PmtcoTicketSolSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}// end method PmtcoTicketSolSet

	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		// Each call returns a new record bound to the given set.
		return new PmtcoTicketSol(ms);
	}// end method getMboInstance
}// end class PmtcoTicketSolSet
