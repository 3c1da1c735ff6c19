/*
 * Remote marker interface for a business object set, adding no methods to MboSetRemote.
 */
package com.ibm.tsd.favorite;

import psdi.mbo.MboSetRemote;

public interface SRMFavoriteSetRemote extends MboSetRemote {

}
