/*
 * Remote interface for NumOfHits objects, adding nothing to MboRemote.
 */
package com.ibm.tsd.pmsol.app;

public interface NumOfHitsRemote extends psdi.mbo.MboRemote {

}
