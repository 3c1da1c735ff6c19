/*
 * Incident version of the solution-status field hook that forgets the incident's remembered
 * solution text. The parent class decides when clearPreviousSavedSolution runs. This override only
 * reaches the owning incident and sets its previous saved solution to null, the value
 * PmIncFldTkSolution.getPreviousSavedValue later reads back.
 */
package com.ibm.tsd.pminc.app;

import com.ibm.tsd.app.ticket.PmtcoFldTKSolStatus;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class is used to clear out the previous saved solution (See
 * PmIncFldTkSolution) of the incident.
 * 
 */
public class PmIncFldTkSolStatus extends PmtcoFldTKSolStatus {

	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) "
			+ "COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private final static Class<PmIncFldTkSolStatus> CLASS = PmIncFldTkSolStatus.class;

	public PmIncFldTkSolStatus(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	protected void clearPreviousSavedSolution() throws MXException, RemoteException {

		final String METHOD = "clearPreviousSavedSolution";

		comLogger.debugEntry(CLASS, METHOD);

		// The cast requires the field to sit on a PmIncidentRemote record; any other owner raises
		// ClassCastException.
		PmIncidentRemote incident = (PmIncidentRemote) getMboValue().getMbo();

		// With no owning record there is nothing to clear, so it logs and returns.
		if (incident == null) {
			comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
			return;
		}

		incident.setPreviousSavedSolution(null);

		comLogger.debugExit(CLASS, METHOD);
	}
}
