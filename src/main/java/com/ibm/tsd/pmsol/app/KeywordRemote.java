/*
 * Remote interface for Keyword objects, adding nothing to MboRemote.
 */
package com.ibm.tsd.pmsol.app;

public interface KeywordRemote extends psdi.mbo.MboRemote {

}
