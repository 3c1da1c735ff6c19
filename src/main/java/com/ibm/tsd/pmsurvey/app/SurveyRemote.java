/*
 * Remote interface through which other classes drive a survey record. SurveyListener calls the
 * recipients, subject and message form of updateSurveyRequest, and SurveyManagement calls
 * isActiveOrClosedStatus before a delete. The remaining methods cover escalation processing,
 * adding questions, status changes and checks, field locking and the survey URL.
 */
package com.ibm.tsd.pmsurvey.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface SurveyRemote extends MboRemote {

	boolean processEscalation( final int escalationLevel ) throws MXException, RemoteException;

	void addQuestionToSurvey( final QuestionSetRemote questionSet ) throws MXException, RemoteException;

	void updateSurveyRequest( final MboRemote surveyHistoryRecord ) throws MXException, RemoteException;

	void updateSurveyRequest(String to, String subject, String message) throws MXException, RemoteException;

	void changeStatus( final String status ) throws MXException, RemoteException;

	boolean isActiveOrClosedStatus(String status) throws MXException, RemoteException;

	void enableFields(final boolean enable) throws MXException, RemoteException;

	void setSurveyURLValue() throws MXException, RemoteException;

	boolean isDraftOrClosedStatus( final String status ) throws MXException, RemoteException;

	boolean isClosedStatus( final String status ) throws MXException, RemoteException;

}
