/*
 * Remote interface for free-form responses; it declares no methods beyond MboRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface ResponseFreeFormRemote extends MboRemote {
}
