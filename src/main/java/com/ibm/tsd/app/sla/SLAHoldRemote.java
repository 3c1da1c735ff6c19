/*
 * Remote interface for SLAHold; it adds no members to the SLA contract.
 */
package com.ibm.tsd.app.sla;

import psdi.app.sla.SLARemote;

public interface SLAHoldRemote extends SLARemote
{
	

} // class
