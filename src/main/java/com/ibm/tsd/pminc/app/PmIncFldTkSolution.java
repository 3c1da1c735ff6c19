/*
 * Solution field domain for incidents that keeps the last saved solution on the owning incident
 * rather than in the field. setPreviousSavedSolution copies the field's current string onto the
 * incident, and getPreviousSavedValue returns it. PmIncFldTkSolStatus nulls that same value, so
 * all three share one value on the incident record. When each hook runs is decided by
 * PmtcoFldTkSolution.
 */
package com.ibm.tsd.pminc.app;

import com.ibm.tsd.app.ticket.PmtcoFldTkSolution;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * Field domain for Solution attribute of PMInc-Ticket Object (Mbo).
 * 
 */
public class PmIncFldTkSolution extends PmtcoFldTkSolution {

	static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) "
			+ "COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";

	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);

	private final static Class<PmIncFldTkSolution> CLASS = PmIncFldTkSolution.class;

	public PmIncFldTkSolution(MboValue mbv) throws MXException {
		super(mbv);
	}

	@Override
	protected void setPreviousSavedSolution() throws MXException, RemoteException {
		final String METHOD = "clearPreviousSavedSolution";

		comLogger.debugEntry(CLASS, METHOD);

		PmIncidentRemote incident = (PmIncidentRemote) getMboValue().getMbo();

		if (incident == null) {
			comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
			return;
		}

		// Takes the field's current text, so the value recorded is whatever the solution holds at
		// the moment the parent calls this.
		incident.setPreviousSavedSolution(getMboValue().getString());

		comLogger.debugExit(CLASS, METHOD);
	}

	@Override
	public String getPreviousSavedValue() throws MXException, RemoteException {
		final String METHOD = "getPreviousSavedValue";

		comLogger.debugEntry(CLASS, METHOD);

		PmIncidentRemote incident = (PmIncidentRemote) getMboValue().getMbo();

		// No owning incident yields null, the same result a caller sees after the status domain
		// has cleared the value.
		if (incident == null) {
			comLogger.debugExit(CLASS, METHOD, "Ticket Mbo is null");
			return null;
		}

		comLogger.debugExit(CLASS, METHOD);

		return incident.getPreviousSavedSolution();
	}
}
