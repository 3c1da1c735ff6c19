/*
 * Remote interface for survey management records, exposing enableFields to lock or unlock all of
 * their fields.
 */
package com.ibm.tsd.pmsurvey.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface SurveyManagementRemote extends MboRemote {

	void enableFields(boolean enable) throws MXException, RemoteException;

}
