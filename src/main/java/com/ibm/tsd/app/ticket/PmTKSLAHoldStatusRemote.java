/*
 * Remote interface for the SLA hold status record; it declares no members.
 */
package com.ibm.tsd.app.ticket;

import psdi.app.ticket.TKStatusRemote;

@SuppressWarnings("rawtypes")
public interface PmTKSLAHoldStatusRemote extends TKStatusRemote {
  
}
