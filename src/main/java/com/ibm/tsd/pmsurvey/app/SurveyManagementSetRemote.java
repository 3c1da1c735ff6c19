/*
 * Remote set interface for survey management rows, adding no methods of its own.
 */
package com.ibm.tsd.pmsurvey.app;

import psdi.mbo.MboSetRemote;

public interface SurveyManagementSetRemote extends MboSetRemote {

}
