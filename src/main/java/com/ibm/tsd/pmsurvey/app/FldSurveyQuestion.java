package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for the question text of a question record.
 * 
 **/
public class FldSurveyQuestion extends MboValueAdapter {

	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	private final static Class CLASS = FldSurveyQuestion.class;

	/**
	 * Constructor
	 * 
	 */
	public FldSurveyQuestion(MboValue mbv) throws MXException {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldSurveyQuestion",
				"In FldSurveyQuestion ctor");
	}

	/**
	 * Copies the question text into the description field. A question longer
	 * than 100 characters is cut to its first 95 characters.
	 * 
	 */
	public void action() throws MXException, RemoteException {
		String METHOD = "action";
		surveyLogger.debugEntry(CLASS, METHOD);

		MboRemote questionMbo = getMboValue().getMbo();
		String question = getMboValue().getString();

		// Null or empty question text leaves the description unchanged.
		if (question != null && !question.equals("")) {
			String desc = "";
			// A 120-character question gives a 95-character description, while one of exactly 100
			// characters is copied whole.
			if (question.length() > 100)
				desc = question.substring(0, 95);
			else
				desc = question;
			questionMbo.setValue("description", desc, 11L);
		}

		surveyLogger.debugExit(CLASS, METHOD);
	}
}
