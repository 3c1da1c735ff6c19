/*
 * Remote handle for the free-form response set, with no added methods.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface ResponseFreeFormSetRemote extends MboSetRemote {
}
