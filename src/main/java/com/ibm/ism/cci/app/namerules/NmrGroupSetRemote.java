package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboSetRemote;

/**
 * set of naming rule groups
 * p.s. each member is a naming rule set, i.e. a group of naming rules.
 * this is stricly a set of naming rule groups not the set of naming rule attribute infos
 * @see NmrSetRemote
 */
public interface NmrGroupSetRemote extends MboSetRemote {
	// no methods at the moment
}
