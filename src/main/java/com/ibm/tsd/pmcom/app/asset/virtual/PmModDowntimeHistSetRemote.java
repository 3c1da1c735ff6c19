/*
 * Remote interface for the downtime-history set; it adds no methods to its parent.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import psdi.app.asset.virtual.ModDowntimeHistSetRemote;

public interface PmModDowntimeHistSetRemote extends ModDowntimeHistSetRemote
{
}
