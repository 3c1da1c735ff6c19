/*
 * Remote interface for keyword sets, adding nothing to MboSetRemote.
 */
package com.ibm.tsd.pmsol.app;

public interface KeywordSetRemote extends psdi.mbo.MboSetRemote {

}
