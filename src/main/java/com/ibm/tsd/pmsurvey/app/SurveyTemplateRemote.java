/*
 * Remote interface for the survey template record; it adds no methods.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface SurveyTemplateRemote extends MboRemote {

}
