package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the survey template MBO set.
 */
public interface SurveyTemplateSetRemote extends MboSetRemote {
	
}
