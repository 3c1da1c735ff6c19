/*
 * Remote interface for a business-object set, adding nothing to MboSetRemote.
 */
package com.ibm.ism.cci.app.ccibaseline;

import psdi.mbo.MboSetRemote;

public interface CCIBLCompAttrSetRemote extends MboSetRemote {
}
