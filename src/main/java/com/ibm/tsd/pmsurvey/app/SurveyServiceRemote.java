/*
 * Remote interface for the survey service that adds nothing to the inherited contract.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.server.AppServiceRemote;

public interface SurveyServiceRemote extends AppServiceRemote
{
	
}
