/*
 * Remote interface for the SLA hold status set; it adds no methods to TKStatusSetRemote.
 */
package com.ibm.tsd.app.ticket;

import psdi.app.ticket.TKStatusSetRemote;

public interface PmTKSLAHoldStatusSetRemote extends TKStatusSetRemote {

}
