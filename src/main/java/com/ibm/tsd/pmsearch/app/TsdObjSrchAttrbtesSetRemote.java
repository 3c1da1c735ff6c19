/*
 * Remote interface for TsdObjSrchAttrbtesSet that adds nothing to its non-persistent base.
 */
package com.ibm.tsd.pmsearch.app;

import psdi.mbo.NonPersistentMboSetRemote;

public interface TsdObjSrchAttrbtesSetRemote extends NonPersistentMboSetRemote {

}
