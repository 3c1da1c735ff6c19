package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;
import java.util.LinkedHashSet;
import java.util.Set;

import com.ibm.tsd.app.ticket.PmtcoTicketSol;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Keeps the solutions that a user viewed before asking for a service request, and records them in
 * the request's solution history (PMTCOTICKETSOL) as solutions considered.
 */
public class SrmSolutionTrackHelper {

	private final Set<String> solutions = new LinkedHashSet<String>();

	/**
	 * @param solution the solution the user viewed
	 */
	public void addSolutionIDtoTrack(String solution) {
		if (solution != null && solution.length() > 0)
			solutions.add(solution);
	}

	/**
	 * Adds a CONSIDER row for each viewed solution to the solution history of the ticket, then
	 * forgets them.
	 */
	public void saveSolutionsTrack(long ticketUID, MXSession session) throws MXException, RemoteException {
		if (solutions.isEmpty())
			return;
		MboRemote ticket = findTicket(ticketUID, session);
		if (ticket == null)
			return;
		MboSetRemote history = ticket.getMboSet("PMTCOTICKETSOL");
		for (String solution : solutions) {
			MboRemote row = history.add(MboConstants.NOACCESSCHECK);
			row.setValue("solution", solution, 11L);
			row.setValue("status", PmtcoTicketSol.CONSIDERSTATUS, 11L);
		}
		history.save();
		solutions.clear();
	}

	/**
	 * Removes the solutions considered from the solution history of a ticket that is cancelled.
	 */
	public static void cleanSolutionTrackForSR(Long ticketUID, MXSession session) throws MXException, RemoteException {
		MboRemote ticket = findTicket(ticketUID.longValue(), session);
		if (ticket == null)
			return;
		MboSetRemote history = ticket.getMboSet("PMTCOTICKETSOL");
		MboRemote row;
		for (int i = 0; (row = history.getMbo(i)) != null; i++) {
			if (PmtcoTicketSol.CONSIDERSTATUS.equals(row.getString("status")))
				row.delete(MboConstants.NOACCESSCHECK);
		}
		history.save();
	}

	private static MboRemote findTicket(long ticketUID, MXSession session) throws MXException, RemoteException {
		MboSetRemote tickets = session.getMboSet("TICKET");
		SqlFormat sqf = new SqlFormat(session.getUserInfo(), "ticketuid = :1");
		sqf.setLong(1, ticketUID);
		tickets.setWhere(sqf.format());
		return tickets.getMbo(0);
	}
}
