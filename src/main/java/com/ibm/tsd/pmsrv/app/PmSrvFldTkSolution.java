/*
 * Solution field class that keeps the owning service request's previousSavedSolution in step with
 * the field. setPreviousSavedSolution copies the field's current text onto the ticket, and
 * getPreviousSavedValue reads it back for the inherited comparison logic. The value lives on the
 * PmSrvReq instance, which also refreshes it in init and after each save.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.app.ticket.PmtcoFldTkSolution;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmSrvFldTkSolution extends PmtcoFldTkSolution {
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private final static Class<PmSrvFldTkSolution> CLASS = PmSrvFldTkSolution.class;

	public PmSrvFldTkSolution(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Stores the current solution value as the ticket's previous saved
	 * solution.
	 */
	@Override
	protected void setPreviousSavedSolution() throws MXException,
			RemoteException {
		String METHOD = "clearPreviousSavedSolution";
		comLogger.debugEntry(CLASS, METHOD);
		PmSrvReqRemote sr = (PmSrvReqRemote) getMboValue().getMbo();
		if (sr == null) {
			comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
			return;
		}
		// Stores the field's current string, so a later getPreviousSavedValue returns what the
		// field held at this moment, not what is in the database.
		sr.setPreviousSavedSolution(getMboValue().getString());
		comLogger.debugExit(CLASS, METHOD);
	}

	@Override
	public String getPreviousSavedValue() throws MXException, RemoteException {
		String METHOD = "getPreviousSavedValue";
		comLogger.debugEntry(CLASS, METHOD);
		PmSrvReqRemote sr = (PmSrvReqRemote) getMboValue().getMbo();
		if (sr == null) {
			comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
			// With no owning ticket, null is returned, the same result as a ticket whose previous
			// solution was never recorded.
			return null;
		}
		comLogger.debugExit(CLASS, METHOD);
		return sr.getPreviousSavedSolution();
	}
}
