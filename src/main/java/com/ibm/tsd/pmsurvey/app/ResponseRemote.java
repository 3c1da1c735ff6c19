/*
 * Remote interface for Response rows; it adds no methods to MboRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface ResponseRemote extends MboRemote {
}
