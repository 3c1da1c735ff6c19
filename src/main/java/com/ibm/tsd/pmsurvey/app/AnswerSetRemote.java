package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for object AnswerSet.
 *
 **/
public interface AnswerSetRemote extends MboSetRemote
{

}
