/*
 * Remote interface for SLAHoldRecords, adding nothing to the SLA records contract.
 */
package com.ibm.tsd.app.sla;

import psdi.app.sla.SLARecordsRemote;

public interface SLAHoldRecordsRemote extends SLARecordsRemote
{
} // class
