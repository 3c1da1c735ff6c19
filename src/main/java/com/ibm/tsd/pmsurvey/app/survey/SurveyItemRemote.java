/*
 * Remote interface for the survey item record; it adds no methods.
 */
package com.ibm.tsd.pmsurvey.app.survey;

import psdi.mbo.MboRemote;

public interface SurveyItemRemote extends MboRemote {

}
