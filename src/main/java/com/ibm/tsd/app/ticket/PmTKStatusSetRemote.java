/*
 * Remote interface for the ticket status set, adding nothing to TKStatusSetRemote.
 */
package com.ibm.tsd.app.ticket;

import psdi.app.ticket.TKStatusSetRemote;

public interface PmTKStatusSetRemote extends TKStatusSetRemote {

}
