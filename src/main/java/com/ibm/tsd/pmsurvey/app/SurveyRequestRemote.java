/*
 * Remote interface for survey request objects that adds nothing to the inherited contract.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboRemote;

public interface SurveyRequestRemote extends MboRemote{

}
