/*
 * Application service for service requests. Both constructors only pass their arguments to
 * TicketService and write a debug note; they add no behaviour of their own.
 */
package com.ibm.tsd.pmsrv.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketService;
import psdi.server.MXServer;

public class PmSrvReqService extends TicketService implements
		PmSrvReqServiceRemote {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);

	public PmSrvReqService() throws RemoteException {
		super();
		comLogger.debugNote(PmSrvReqService.class, "PmSrvReq",
				"In PmSrvReqService ctor");
	}

	public PmSrvReqService(MXServer mxServer) throws RemoteException {
		super(mxServer);
		comLogger.debugNote(PmSrvReqService.class, "PmSrvReq",
				"In PmSrvReqService ctor");
	}

}
