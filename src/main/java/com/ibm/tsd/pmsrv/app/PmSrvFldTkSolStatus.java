/*
 * Solution-status field class for service requests. When the inherited logic asks to clear the
 * previous saved solution, it reaches the owning ticket through the field's MboValue and resets
 * that ticket's in-memory previousSavedSolution to null. It works with PmSrvFldTkSolution, which
 * sets and reads the same value held on PmSrvReq.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.app.ticket.PmtcoFldTKSolStatus;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmSrvFldTkSolStatus extends PmtcoFldTKSolStatus {
	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
			+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private final static Class<PmSrvFldTkSolStatus> CLASS = PmSrvFldTkSolStatus.class;

	public PmSrvFldTkSolStatus(MboValue mbv) throws MXException {
		super(mbv);
	}

	/**
	 * Sets the previous saved solution of the ticket owning this field to
	 * null.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	protected void clearPreviousSavedSolution() throws MXException,
			RemoteException {
		String METHOD = "clearPreviousSavedSolution";
		comLogger.debugEntry(CLASS, METHOD);
		// The owner is cast to PmSrvReqRemote, so this field can only be attached to service
		// request objects; any other owner fails with a ClassCastException.
		PmSrvReqRemote sr = (PmSrvReqRemote) getMboValue().getMbo();
		if (sr == null) {
			comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
			return;
		}
		sr.setPreviousSavedSolution(null);
		comLogger.debugExit(CLASS, METHOD);
	}

}
