/*
 * Builds a non-persistent report for one survey question: its answers, how many responses picked
 * each, and each answer's share of all responses to the question. setup picks the SURVEYMGMENT row
 * of the owning survey by a 1-based number from SurveyUtil, counts sur_response rows for that
 * survey and question, and writes one record per answer through calculateAnswersResponse.
 * calculateTotalResponse appends a closing total or no-answer row. For FREEFORM questions,
 * setFreeFormAswers puts each free-form text in its own record and no closing row is added. As in
 * the preview set, getMbo adds one blank record on first access, so setup clears the set first.
 */
package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.pmsurvey.app.AnswerRemote;
import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.SurveyManagementRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public class SurveyReportSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {
	/**
	 * Key and value constants passed to the translator; FORMFREE holds the internal FREEFORM
	 * question type.
	 */
	private static final String TOTAL = "TOTAL";
	private static final String FORMFREE = "FREEFORM";
	private static final String NOANSWER = "NOANSWER";
	private static final String SURVEYMSGREPORT = "SURVEYMSGREPORT";
	private static final String QUESTIONTYPE = "QUESTIONTYPE";
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = SurveyReportSet.class;

	public SurveyReportSet(final MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "SurveyReportSet",
				"In SurveyReportSet ctor");
	}

	/**
	 * Returns an instance of the mbo (SurveyReport).
	 * 
	 * @param ms
	 *            the set owning the mbo
	 * @return the new mbo
	 * @exception MXException
	 * @exception RemoteException
	 *                required by RMI
	 */
	@Override
	protected Mbo getMboInstance(final MboSet ms) throws MXException,
			RemoteException {
		final String METHOD = "getMboInstance";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return new SurveyReport(ms);
	}

	/**
	 * Flipped by the first getMbo call, so only one initial record is ever added by getMbo.
	 */
	private boolean firstCall = true;

	/**
	 * @param pos
	 * @return Mbo
	 * @throws MXException
	 * @throws RemoteException
	 * 
	 */
	public MboRemote getMbo(final int pos) throws MXException, RemoteException {
		final String METHOD = "init";
		surveyLogger.debugEntry(CLASS, METHOD);
		if (firstCall) {
			firstCall = false;
			// Add an initial record on first access.
			add();
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return super.getMbo(pos);
	}

	public MboRemote setup() throws MXException, RemoteException {
		final String METHOD = "setup";
		surveyLogger.debugEntry(CLASS, METHOD);
		// Clear the existing records...
		while (getMbo(0) != null) {
			remove(0);
		}

		// Only the first question of the matching row is reported, since the return inside the
		// question loop ends setup after it.
		int questionNumber = SurveyUtil.getQuestionNumber();

		// Don't do anything if you could not get the question number
		// from the user context.
		if (questionNumber == 0) {
			return null;
		}
		// Resets the stored number to 0, which the check above treats as missing, so a repeat call
		// without a new number returns null.
		SurveyUtil.setQuestionNumber(0);
		SurveyRemote surveyRemote = (SurveyRemote) getOwner();
		String surveyid = surveyRemote.getString("surveyid");
		MboSetRemote currentAnswerSet = null;
		MboSetRemote surveyManagementSet = surveyRemote
				.getMboSet("SURVEYMGMENT");
		surveyManagementSet.setOrderBy("ordered asc");
		surveyManagementSet.reset();
		MboRemote surveyReportMbo = null;
		// The first answer or free-form text fills this record; later ones add records at the end.
		surveyReportMbo = addAtEnd();

		SurveyManagementRemote surveyMgmtRemote = null;

		/* Iterate the question and the answer sets associated with the question */
		for (int i = 0; (surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
				.getMbo(i)) != null; i++) {
			// 1-based match: a question number of 3 selects the third row in "ordered asc" order.
			if (i == (questionNumber - 1)) {
				MboSetRemote questionSet = surveyMgmtRemote
						.getMboSet("QUESTION");
				QuestionRemote questionRemote = null;
				for (int j = 0; (questionRemote = (QuestionRemote) questionSet
						.getMbo(j)) != null; j++) {

					String questionType = getTranslator().toInternalString(
							QUESTIONTYPE,
							questionRemote.getString("type"));

					boolean isAnswer = false;

					/* Tally of 'all' responses associated with the question. */
					// It also contains all the free-form text
					String currentQuestionId = questionRemote
							.getString("questionid");
					// Fetches every response to this question in this survey, with surveyid and
					// questionid placed inside quotes in the where clause; its count is the
					// denominator for every answer's percent.
					MboSetRemote surveyResponseSet_total = questionRemote
							.getMboSet("$totalanswer",
									"sur_response",
									" surveyid = '" + surveyid
											+ "' and questionid = '"
											+ currentQuestionId + "'");
					if (questionType.equals(FORMFREE)) {
						setFreeFormAswers(surveyReportMbo,
								surveyResponseSet_total);
					}

					// Discards the records loaded while walking free-form responses before the
					// count is taken.
					surveyResponseSet_total.reset();
					int totalResponseForQuestion = surveyResponseSet_total
							.count();

					currentAnswerSet = questionRemote
							.getMboSet("QUESTIONTOANSWER");

					currentAnswerSet.setOrderBy("ordered asc");
					currentAnswerSet.reset();
					// We need to process the first record
					// differently from other records
					// since the first record comes with the
					// mbo itself, hence this flag.
					boolean first = true;

					if (questionType.equals(FORMFREE)) {
						surveyReportMbo
								.setValue(
										"questionpreview",
										questionRemote
												.getString("QUESTION"));
						surveyReportMbo.setValue(
								"SURVEYREPORTID",
								surveyid);
					}
					AnswerRemote currentAnswerRemote = null;
					for (int k = 0; (currentAnswerRemote = (AnswerRemote) currentAnswerSet
							.getMbo(k)) != null; k++) {

						// The first answer reuses the record created before the loop and also gets
						// the question text and survey id; later answer records carry only answer
						// data.
						if (first) {
							surveyReportMbo
									.setValue(
											"questionpreview",
											questionRemote
													.getString("QUESTION"));
							surveyReportMbo.setValue(
									"SURVEYREPORTID",
									surveyRemote
											.getString("surveyid"));
							first = false;
						} else {
							surveyReportMbo = addAtEnd();

						}
						String answer = currentAnswerRemote
								.getString("answer");

						// The :answerid bind takes the answer id from currentAnswerRemote, so this
						// counts responses that chose this answer in this survey.
						MboSetRemote surveyResponseSet = currentAnswerRemote
								.getMboSet("$resforsur",
										"sur_response",
										"answerid = :answerid and surveyid = '"
												+ surveyid + "'");
						surveyResponseSet.reset();

						double totalResponseForAnswer = surveyResponseSet
								.count();
						surveyReportMbo.setValue(
								"answer", answer,
								11L);

						calculateAnswersResponse(surveyReportMbo,
								totalResponseForQuestion,
								totalResponseForAnswer);

						isAnswer = true;
					}
					// Runs once per question, after all answers, so the total or no-answer row
					// comes after the answer rows.
					if (!questionType.equals(FORMFREE)) {
						calculateTotalResponse(this, totalResponseForQuestion,
								isAnswer, questionType);
					}

					surveyLogger.debugExit(CLASS, METHOD);
					return surveyReportMbo;

				}
			}
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return surveyReportMbo;
	}

	private void calculateAnswersResponse(MboRemote surveyReportMbo,
			double totalResponsesForQuestion, double totalResponseForAnswer)
			throws MXException, RemoteException {

		final String METHOD = "calculateAnswersResponse";
		surveyLogger.debugEntry(CLASS, METHOD);
		// Writes the raw count, then the share as a whole percent: 3 of 8 responses gives (3 / 8)
		// * 100 = 37.5, truncated by the int cast to 37 and stored as "37%".
		surveyReportMbo.setValue("count",
				totalResponseForAnswer, 11L);

		int percent = (int) ((totalResponseForAnswer / totalResponsesForQuestion) * 100);

		surveyReportMbo.setValue("percent",
				percent + "%", 11L);
		surveyLogger.debugExit(CLASS, METHOD);

	}

	private void calculateTotalResponse(
			MboSetRemote currentSurveyReportSet,
			int totalResponsesForQuestion,
			boolean isAnswer,
			String questionType)
					throws MXException, RemoteException {
		final String METHOD = "calculateTotalResponse";
		surveyLogger.debugEntry(CLASS, METHOD);
		// This is so that it goes to the bottom of the set
		MboRemote reportMbo = currentSurveyReportSet.addAtEnd(10L);

		// isAnswer is true when the question had at least one answer; the total row then shows the
		// translated TOTAL label, the full response count and "100%".
		if (isAnswer) {
			reportMbo.setValue(
					"answer",
					getTranslator().toExternalDefaultValue(SURVEYMSGREPORT,
							TOTAL,
							reportMbo),
							11L);
			reportMbo.setValue("count",
					totalResponsesForQuestion,
					11L);
			reportMbo.setValue("percent", "100%",
					11L);
		}

		else
		{
			// With no answers only the translated NOANSWER label is written; count and percent
			// stay unset.
			reportMbo.setValue("answer",
					getTranslator().toExternalDefaultValue(SURVEYMSGREPORT,
							NOANSWER, reportMbo),
							11L);
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}

	/**
	 * Walks each response and its SUR_RESPONSE_FREEFORM rows, looked up by responseid; the first
	 * text found goes into the passed record and each later text gets a new record at the end.
	 */
	private void setFreeFormAswers(
			MboRemote surveyReportMbo,
			MboSetRemote surveyResponseSet)
					throws MXException, RemoteException {
		MboRemote surveyResponse = null;
		for (int i = 0; (surveyResponse = surveyResponseSet
				.getMbo(i)) != null; i++) {

			String responseid = surveyResponse
					.getString("responseid");
			MboSetRemote surveyFreeFormSet = surveyResponse.getMboSet(
					"$SUR_RESPONSE_FREEFORM",
					"SUR_RESPONSE_FREEFORM",
					"responseid=" + responseid);

			MboRemote freeForm = null;

			for (int j = 0; (freeForm = surveyFreeFormSet
					.getMbo(j)) != null; j++) {
				MboRemote reportMbo = null;

				if (surveyReportMbo != null) {
					reportMbo = surveyReportMbo;
				} else {
					reportMbo = addAtEnd(10L);
				}

				String answer = freeForm
						.getString("freeformtext");
				reportMbo.setValue(
						"answer", answer,
						11L);
				// Clearing the local reference makes every text after the first go to a new
				// record; the caller's reference is unchanged.
				surveyReportMbo = null;
			}
		}
	}

}
