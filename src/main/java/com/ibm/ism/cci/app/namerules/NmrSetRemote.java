package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboSetRemote;

/**
 * NmrSetRemote.
 * 
 * @see NmrRemote
 */
public interface NmrSetRemote extends MboSetRemote {

	// no methods
}
