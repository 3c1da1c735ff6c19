/*
 * Remote marker interface for SubmitDetails rows, adding nothing to MboRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface SubmitDetailsRemote extends MboRemote
{

}
