/*
 * Remote interface for the request service; it adds nothing to the ticket service interface.
 */
package com.ibm.ism.pmcom;

import psdi.app.ticket.TicketServiceRemote;

public interface PmComSrServiceRemote extends TicketServiceRemote {

}
