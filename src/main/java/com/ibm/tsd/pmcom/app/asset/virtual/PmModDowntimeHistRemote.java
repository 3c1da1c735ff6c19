/*
 * Remote interface for PmModDowntimeHist, adding nothing to ModDowntimeHistRemote.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import psdi.app.asset.virtual.ModDowntimeHistRemote;

public interface PmModDowntimeHistRemote extends ModDowntimeHistRemote {
	
}
