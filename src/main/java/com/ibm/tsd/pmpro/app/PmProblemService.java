/*
 * Application service for problems that only adds debug logging to the construction of the
 * standard ticket service.
 */
package com.ibm.tsd.pmpro.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketService;
import psdi.server.MXServer;

public class PmProblemService extends TicketService implements
		PmProblemServiceRemote {

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.PROBLEM_LOGGER);

	/**
	 * No super call is written here, so TicketService's no-argument constructor runs, while the
	 * other constructor passes the server on.
	 */
	public PmProblemService() throws RemoteException {
		final String METHOD = "PmProblemService";
		comLogger.debugNote(PmProblemService.class, METHOD,
				"In PmProblemService ctor");
	}

	public PmProblemService(MXServer mxserver) throws RemoteException {
		super(mxserver);
		final String METHOD = "PmProblemService";
		comLogger.debugNote(PmProblemService.class, METHOD,
				"In PmProblemService ctor");
	}

}
