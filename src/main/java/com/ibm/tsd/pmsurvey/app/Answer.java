package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * This class represents a record in the ANSWER table. It contains all the
 * business logic for the table.
 * 
 **/
public class Answer extends Mbo implements AnswerRemote {

	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = Answer.class;

	/**
	 * Constructor
	 * 
	 */
	public Answer(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "Answer", "In Answer ctor");
	}

	/**
	 * Overrides the init method.
	 * 
	 */
	public void init() throws MXException {
		String METHOD = "init";
		surveyLogger.debugEntry(CLASS, METHOD);

		super.init();

		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Overrides the add method.
	 * 
	 */
	public void add() throws MXException, RemoteException {
		String METHOD = "add";
		surveyLogger.debugEntry(CLASS, METHOD);

		// An answer added under a question takes that question's questionid; with no owner the
		// field is left unset.
		MboRemote question_owner = getOwner();
		if (question_owner != null) {
			this.setValue("questionid", question_owner.getString("questionid"),
					11L);
		}

		surveyLogger.debugExit(CLASS, METHOD);

	}

	/**
	 * Overrides the canDelete method.
	 * 
	 */
	public void canDelete() throws MXException, RemoteException {

		String METHOD = "canDelete";
		surveyLogger.debugEntry(CLASS, METHOD);

		// Requires the owner to be a Question; any other owner fails this cast.
		Question question = (Question) getOwner();

		// Deletion is refused only while the question is both active and used in a survey;
		// otherwise the answer may be deleted.
		if (question.isActive() && question.isQuestionUsedInSurvey()) {
			throw new TSDApplicationException(
					TSDSurveyMessage.CTGRD7007E_candeleteanswer);
		}

		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Sets the read-only flag of all fields to the given state.
	 * 
	 */
	public void enableFields(boolean state) throws MXException {

		String METHOD = "enableFields";
		surveyLogger.debugEntry(CLASS, METHOD);

		// Sets READONLY to the given state on every attribute defined for this object.
		Iterator it = getMboSetInfo().getAttributes();
		MboValueInfo attributeInfo = null;
		while (it.hasNext()) {
			attributeInfo = (MboValueInfo) it.next();
			setFieldFlag(attributeInfo.getAttributeName(),
					MboConstants.READONLY, state);
		}

		surveyLogger.debugExit(CLASS, METHOD);
	}

}
