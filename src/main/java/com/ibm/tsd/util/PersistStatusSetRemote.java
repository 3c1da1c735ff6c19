/*
 * Remote set type for these objects; adds nothing beyond MboSetRemote.
 */
package com.ibm.tsd.util;

import psdi.mbo.MboSetRemote;

public interface PersistStatusSetRemote extends MboSetRemote {

}
