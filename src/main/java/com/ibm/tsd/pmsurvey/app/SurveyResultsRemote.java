/*
 * Remote interface for survey result objects that adds nothing to the inherited contract.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface SurveyResultsRemote extends MboRemote{

}
