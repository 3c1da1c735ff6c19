/*
 * Remote contract for survey request sets: the no-argument user lookup, plus calls that mark a
 * request submitted or delete a user's requests.
 */
package com.ibm.tsd.pmsurvey.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SurveyRequestSetRemote extends MboSetRemote
{
	public MboSetRemote getUserSurveyMboSet() throws MXException, RemoteException;
	
	public void removeUserSurveyRequest() throws MXException, RemoteException;
	
	public void modifySurveyRequest() throws MXException, RemoteException;
}
