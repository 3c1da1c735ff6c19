/*
 * Remote marker interface for SubmitCommentsSet, adding nothing to MboSetRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface SubmitCommentsSetRemote extends MboSetRemote {

}
