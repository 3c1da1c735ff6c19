/*
 * Remote interface through which callers submit a survey answer list to a ResponseSet.
 */
package com.ibm.tsd.pmsurvey.app;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ResponseSetRemote extends MboSetRemote 
{
	void saveSurveyResponse( List questionsAnswerList ) throws MXException, RemoteException;
}
