/*
 * Ties the lifetime of the status change listener to a ticket service. Starting the service
 * registers the listener and destroying the service unregisters it, while all other service work
 * is left to the parent class.
 */
package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.app.ticket.TicketService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * PmcomSrService is a service used to invoke the initialization and destroy methods of 
 * the PmcomSrStatusChangeListener class
 */
public class PmComSrService extends TicketService implements PmComSrServiceRemote {

	public PmComSrService() throws RemoteException {
		super();		
	}

	public PmComSrService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}
	
	public void restart() throws RemoteException {
		super.restart();
	}

	public void init() {
		super.init();
       	try {
    		// Any Throwable here is logged as fatal and swallowed, so the service still starts
    		// even if event registration fails.
    		PmComSrStatusChangeListener.init();
        } catch (Throwable t) {
        	MXException mxe = new MXApplicationException("system", "ServiceInitFailed", t);
        	getServiceLogger().fatal(mxe);
        }
	}

	/**
	 * The listener is removed before the parent service is torn down.
	 */
	public void destroy() {
		PmComSrStatusChangeListener.destroy();	
		super.destroy();
	}
}
