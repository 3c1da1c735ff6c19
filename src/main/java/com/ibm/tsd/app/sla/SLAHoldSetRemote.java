/*
 * Remote interface for SLAHoldSet, declaring nothing beyond the SLA set contract.
 */
package com.ibm.tsd.app.sla;

import psdi.app.sla.SLASetRemote;

public interface SLAHoldSetRemote extends SLASetRemote
{
} // class
