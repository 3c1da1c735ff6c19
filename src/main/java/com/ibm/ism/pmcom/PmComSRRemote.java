/*
 * Remote interface for the service request. Beyond the ticket interface, it lets clients create a
 * linked request and map a status to a resolution.
 */
package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.ticket.PlusPTicketRemote;
import psdi.util.MXException;

/**
 * 	Service Request data object remote interface for PM Community .
 */
public interface PmComSRRemote extends PlusPTicketRemote {
		
	/**
	 * Returns the newly created request that refers back to this one.
	 */
	public MboRemote  pmcomCreateSR() throws RemoteException, MXException; 
	public void updateRequestState(String status) throws MXException, RemoteException;
	public static final String IBM_COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n" + "5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		+ "\n\n";
}
