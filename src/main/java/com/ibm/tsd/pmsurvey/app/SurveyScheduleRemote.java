/*
 * Remote interface for survey schedule objects that adds nothing to the inherited contract.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface SurveyScheduleRemote extends MboRemote{

}
