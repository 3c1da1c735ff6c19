/*
 * Remote interface for PmSlaSLASet; it declares nothing beyond the PlusP SLA set contract.
 */
package com.ibm.tsd.app.sla;

import psdi.plusp.app.sla.PlusPSLASetRemote;

public interface PmSlaSLASetRemote extends PlusPSLASetRemote
{
} // class
