/*
 * Remote interface for PmSlaSLA, adding nothing to the inherited PlusP SLA contract.
 */
package com.ibm.tsd.app.sla;

import psdi.plusp.app.sla.PlusPSLARemote;

public interface PmSlaSLARemote extends PlusPSLARemote
{
} // class
