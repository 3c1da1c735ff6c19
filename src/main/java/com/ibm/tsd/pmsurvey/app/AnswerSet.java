package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * This class represents a set of records in the ANSWER table.
 * It contains all the business logic for the set.
 * 
 **/
public class AnswerSet extends MboSet implements AnswerSetRemote
{
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = AnswerSet.class;

	/**
	 * Constructor.
	 * 
	 */
	public AnswerSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
		surveyLogger.infoNote(CLASS, "AnswerSet", "In AnswerSet ctor");
	}

	/**
	 * Returns a newly instantiated Answer object.
	 * 
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		String METHOD = "getMboInstance";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		// Every record this set creates is an Answer.
		return new Answer(ms);
	}

	/***
	 * Overrides the canAdd method.
	 * 
	 */
	public void canAdd() throws MXException {
		String METHOD = "canAdd";
		surveyLogger.debugEntry(CLASS, METHOD);
		Question question;
		try {
			// Requires the owner to be a Question. Adding is refused only while the question is
			// active and used in a survey, matching the delete rule in Answer.
			question = (Question) getOwner();
			if (question.isActive()
					&& question.isQuestionUsedInSurvey())
				throw new TSDApplicationException(
						TSDSurveyMessage.CTGRD7006E_canaddanswer);
		} catch (RemoteException re) {

		}

		surveyLogger.debugExit(CLASS, METHOD);
	}

}
