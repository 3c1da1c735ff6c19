/*
 * Remote interface for survey result sets that adds nothing to the inherited contract.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface SurveyResultsSetRemote extends MboSetRemote{

}
