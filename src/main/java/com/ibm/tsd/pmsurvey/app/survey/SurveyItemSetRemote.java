package com.ibm.tsd.pmsurvey.app.survey;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the survey item MBO set.
 */
public interface SurveyItemSetRemote extends MboSetRemote {

}
