/*
 * Remote interface for NumOfHits sets, adding nothing to MboSetRemote.
 */
package com.ibm.tsd.pmsol.app;

public interface NumOfHitsSetRemote extends psdi.mbo.MboSetRemote {

}
