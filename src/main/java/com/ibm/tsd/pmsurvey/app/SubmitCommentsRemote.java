/*
 * Remote marker interface for SubmitComments rows, adding nothing to MboRemote.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface SubmitCommentsRemote extends MboRemote 
{

}
