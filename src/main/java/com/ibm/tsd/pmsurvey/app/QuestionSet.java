/*
 * Set whose rows are all built as Question, so every loaded or added SUR_QUESTION record carries
 * Question's status and save checks.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class QuestionSet extends MboSet implements QuestionSetRemote {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = QuestionSet.class;

	public QuestionSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "QuestionSet", "In QuestionSet ctor");
	}
	
	/**
	 * Called by the framework for each row it creates; it only logs entry and exit around building
	 * the Question.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		final String METHOD = "getMboInstance";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return new Question(ms);
	} 
}
