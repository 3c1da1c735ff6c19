package com.ibm.tsd.pminc.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketService;
import psdi.server.MXServer;

/**
 * Service for the incident object; it only adds debug logging to the ticket service constructors.
 */
public class PmIncidentService extends TicketService implements PmIncidentServiceRemote{
	/**
	 * Instance of the TSD logger
	 */
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);


	/**
	 * Default constructor.
	 * 
	 * @throws RemoteException
	 */
	public PmIncidentService() throws RemoteException {
		// The no-argument constructor does not call super(server), so no server is passed to the
		// base service.
		comLogger.debugNote(PmIncidentService.class, "PmIncidentService", "In PmIncidentService ctor");
	}

	/**
	 * Constructs the service for the given server.
	 * 
	 * @throws RemoteException
	 */
	public PmIncidentService(MXServer server) throws RemoteException {
		super(server);
		comLogger.debugNote(PmIncidentService.class, "PmIncidentService", "In PmIncidentService ctor");
	}
}
