/*
 * One row of a ticket's solution history. Each new row copies ticketid and class from its owning
 * record. The status, solution, ticketid, class, applieddate and appliedby attributes are locked
 * read-only when their field flags are initialised. The four constants name the internal solution
 * status values.
 */
package com.ibm.tsd.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmtcoTicketSol extends Mbo implements PmtcoTicketSolRemote {
	static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
            "5725-E24 (C) COPYRIGHT Northwind Systems Inc. 2007, 2012\n" +
            "The source code for this program is not published or otherwise divested\n" +
            "of its trade secrets, irrespective of what has been deposited with the\n" +
            "U.S. Copyright Office.";
	
	public static final String FAILSTATUS = "FAIL";
	public static final String ATTEMPTEDSTATUS = "ATTEMPTED";
	public static final String SUCCESSSTATUS = "SUCCESS";
	public static final String CONSIDERSTATUS = "CONSIDER";

	public PmtcoTicketSol(MboSet ms) throws RemoteException {
		super(ms);
	}// end method PmtcoTicketSol
	
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// The owner must be present and carry ticketid and class, since both are read without a
		// null check.
		MboRemote owner = getOwner();
		this.setValue("ticketid", owner.getString("ticketid"), 11L);
		this.setValue("class", owner.getString("class"), 11L);
		System.out.println("---------new");
	}// end method add

	public void initFieldFlagsOnMbo(String attributeName) throws MXException {
		super.initFieldFlagsOnMbo(attributeName);
		// Names are matched exactly and in upper case, so a name given in another case is not
		// locked.
		if (attributeName != null
				&& ("STATUS".equals(attributeName)
						|| "SOLUTION".equals(attributeName)
						|| "TICKETID".equals(attributeName)
						|| "CLASS".equals(attributeName)
						|| "APPLIEDDATE".equals(attributeName) || "APPLIEDBY"
							.equals(attributeName))) {
			setFieldFlag(attributeName, MboConstants.READONLY, true);
		}// end if
	}// end method initFieldFlagsOnMbo
}// end class PmtcoTicketSol
