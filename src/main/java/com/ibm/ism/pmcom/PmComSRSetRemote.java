/*
 * Remote interface for the service request set. It adds no methods beyond the ticket set
 * interface.
 */
package com.ibm.ism.pmcom;

import psdi.plusp.app.ticket.PlusPTicketSetRemote;

/**
 * 	Service Request set remote interface for PM Community .
 */
public interface PmComSRSetRemote extends PlusPTicketSetRemote {
	public static final String IBM_COPYRIGHT = "\n\n"
		+ "Licensed Materials - Property of IBM\n" + "5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n" + "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		+ "\n\n";
}
