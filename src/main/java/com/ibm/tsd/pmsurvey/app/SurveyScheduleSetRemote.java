/*
 * Remote interface for survey schedule sets that adds nothing to the inherited contract.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface SurveyScheduleSetRemote extends MboSetRemote{

}
