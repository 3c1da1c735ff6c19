/*
 * Remote interface for TsdObjSrchAttrbtes that adds nothing to its non-persistent base.
 */
package com.ibm.tsd.pmsearch.app;

import psdi.mbo.NonPersistentMboRemote;

public interface TsdObjSrchAttrbtesRemote extends NonPersistentMboRemote {

}
