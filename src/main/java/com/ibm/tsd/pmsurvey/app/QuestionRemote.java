/*
 * Remote view of Question: callers check that a new status is allowed, then change it.
 */
package com.ibm.tsd.pmsurvey.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface QuestionRemote extends MboRemote {
	public void canChangeQuestionStatus(String newStatus) throws MXException, RemoteException;
	
	public void changeStatus(String status) throws MXException, RemoteException;
}
