package com.ibm.ism.cci.app.namerules;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of the mapping set, cast to by NmrGroup.delete.
 */
public interface NmrGroupMappingSetRemote extends MboSetRemote {
    // no methods at the moment
}
