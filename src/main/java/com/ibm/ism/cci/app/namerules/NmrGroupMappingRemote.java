package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboRemote;

/**
 * Remote view of one class structure mapping of a naming rule group.
 */
public interface NmrGroupMappingRemote extends MboRemote {
    // no methods at the moment
}
