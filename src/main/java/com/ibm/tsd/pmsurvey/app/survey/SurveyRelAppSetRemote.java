/*
 * Remote interface for the survey-to-application record set; it adds no methods.
 */
package com.ibm.tsd.pmsurvey.app.survey;

import psdi.mbo.MboSetRemote;

public interface SurveyRelAppSetRemote extends MboSetRemote {

}
