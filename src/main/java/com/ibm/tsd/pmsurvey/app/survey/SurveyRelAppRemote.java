/*
 * Remote interface for the survey-to-application record; it declares addNewRow so remote callers
 * can invoke it.
 */
package com.ibm.tsd.pmsurvey.app.survey;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface SurveyRelAppRemote extends MboRemote {

	public void addNewRow() throws MXException, RemoteException;
}
