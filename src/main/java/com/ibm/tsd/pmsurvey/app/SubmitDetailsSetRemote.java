/*
 * Remote marker interface for SubmitDetailsSet, adding nothing to MboSetRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface SubmitDetailsSetRemote extends MboSetRemote {

}
