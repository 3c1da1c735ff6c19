/*
 * Solution service that adds only its own remote interface and passes both constructors straight
 * to the ticket service.
 */
package com.ibm.tsd.pmsol.app;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketService;
import psdi.server.MXServer;

public class PmSolutionService extends TicketService implements PmSolutionServiceRemote {
	
	public PmSolutionService() throws RemoteException{
		super();
	}
	
	public PmSolutionService(MXServer mx) throws RemoteException{
		super(mx);
	}
}
