/*
 * Remote set interface for related solutions; adds nothing to MboSetRemote.
 */
package com.ibm.tsd.pmsol.app;

import psdi.mbo.MboSetRemote;

public interface RelatedSolutionSetRemote extends MboSetRemote {

}
