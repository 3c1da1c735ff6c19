/*
 * Builds non-persistent preview records for one survey question, picked by a 1-based question
 * number read through SurveyUtil. setup walks the owning survey's SURVEYMGMENT rows in "ordered
 * asc" order and uses only the row whose position matches that number. For each question on that
 * row it writes the question text and type, plus one record per answer for question types other
 * than FREEFORM and RADIO. getMbo adds one blank record on its first call, so both setup methods
 * start by removing records until the set is empty. aasetup is a simpler variant that leaves at
 * most one empty record.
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

public class SurveyPreviewSet extends NonPersistentMboSet implements
		NonPersistentMboSetRemote {
	TsdLogHelper surveyLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	public SurveyPreviewSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	/**
	 * Returns an instance of the mbo (SurveyPreview).
	 * 
	 * @param ms
	 *            the set owning the mbo
	 * @return the new mbo
	 * @exception MXException
	 * @exception RemoteException
	 *                required by RMI
	 */
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new SurveyPreview(ms);
	}

	/**
	 * Flipped by the first getMbo call, so this set adds its one initial record only once,
	 * whatever position is asked for.
	 */
	private boolean firstCall = true;

	public MboRemote getMbo(int pos) throws MXException, RemoteException {
		if (firstCall) {
			firstCall = false;
			// Add an initial record on first access.
			add();
		}

		// On the first call the added record sits at position 0, so getMbo(0) never returns null
		// on first access.
		return super.getMbo(pos);
	}

	/**
	 * The returned record is the last one written: the first record for FREEFORM and RADIO
	 * questions, otherwise the record for the last answer, or the lone empty record when no row
	 * matches.
	 */
	public MboRemote setup() throws MXException, RemoteException {
		// Clear the existing records...
		while (getMbo(0) != null) {
			// remove(0) shifts the rest down, so this empties the set, including the record the
			// first getMbo call may have just added.
			remove(0);
		}
		surveyLogger.debugNote(SurveyPreviewSet.class, "setup()",
				"------ STARTINGGGGG");
		int questionNumber = SurveyUtil.getQuestionNumber();
		// Don't do anything if you could not get the question number
		// from the user context.
		if (questionNumber == 0) {
			// The set stays empty here and callers get null.
			return null;
		}
		// Resets the stored number to 0, the value the check above treats as missing, so a later
		// setup call without a newly set number does nothing.
		SurveyUtil.setQuestionNumber(0);

		surveyLogger.debugNote(SurveyPreviewSet.class, "setup()",
				"setup()------questionNumber = " + questionNumber);
		MboRemote surveyReportMbo = null;
		// This first record is filled by the first answer, or by the question itself, instead of
		// adding a new one.
		surveyReportMbo = addAtEnd();
		SurveyRemote surveyRemote = (SurveyRemote) getOwner();

		MboSetRemote surveyManagementSet = surveyRemote
				.getMboSet("SURVEYMGMENT");
		surveyManagementSet.setOrderBy("ordered asc");
		// reset makes the set fetch its rows again, so the new order applies to the loop below.
		surveyManagementSet.reset();

		SurveyManagementRemote surveyMgmtRemote = null;

		/* Iterate the question and the answer sets associated with the question */
		for (int i = 0; (surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
				.getMbo(i)) != null; i++) {
			// The question number is 1-based: a number of 2 matches i == 1, the second row in
			// order.
			if (i == (questionNumber - 1)) {
				surveyLogger
						.debugNote(SurveyPreviewSet.class, "setup()",
								"------ i = " + i);
				MboSetRemote questionSet = surveyMgmtRemote
						.getMboSet("QUESTION");
				QuestionRemote questionRemote = null;
				for (int j = 0; (questionRemote = (QuestionRemote) questionSet
						.getMbo(j)) != null; j++) {

					String questionType = questionRemote
							.getString("type");
					// Compares by internal value, so the check below works on the stored
					// QUESTIONTYPE value and not on the text shown to the user.
					String questionTypeInternalValue = getTranslator()
							.toInternalString("QUESTIONTYPE",
									questionType);

					MboSetRemote currentAnswerSet = questionRemote
							.getMboSet("QUESTIONTOANSWER");

					currentAnswerSet.setOrderBy("ordered asc");
					currentAnswerSet.reset();

					AnswerRemote currentAnswerRemote = null;	

					// We need to process the first record
					// differently from other records 
					// since the first record comes with the
					// mbo itself, hence this flag.
					boolean first = true;
					// FREEFORM and RADIO questions get only their text and type on the first
					// record, and the return ends setup, skipping later questions and all answers.
					if (questionTypeInternalValue
							.equals("FREEFORM")
							|| questionTypeInternalValue
							.equals("RADIO")) {
						surveyReportMbo.setValue(
								"QUESTIONPREVIEW",
								questionRemote
								.getString("QUESTION"));
						// The field name carries the row position, e.g. i == 2 writes
						// QUESTIONTYPE3.
						surveyReportMbo.setValue(
								"QUESTIONTYPE"
								+ (i + 1),
								questionRemote
								.getString("TYPE"));
						return surveyReportMbo;
					}

					for (int k = 0; (currentAnswerRemote = (AnswerRemote) currentAnswerSet
							.getMbo(k)) != null; k++) {
						if (first) {
							first = false;
						} else {
							// Each answer after the first gets its own record, which then becomes
							// the value returned at the end.
							surveyReportMbo = addAtEnd();
						}
						surveyReportMbo.setValue(
								"QUESTIONPREVIEW",
								questionRemote
								.getString("QUESTION"));
						surveyReportMbo.setValue(
								"QUESTIONTYPE" + (i + 1),
								questionRemote
								.getString("TYPE"));

						String answer = currentAnswerRemote
								.getString("answer");
						// The answer text and its answer and question ids are copied onto the
						// current record, one record per answer.
						surveyReportMbo.setValue(
								"CHECKBOXANSWER", answer,
								11L);
						surveyReportMbo.setValue(
								"CHECKBOXANSWERID",
								currentAnswerRemote
								.getString("answerid"),
								11L);
						surveyReportMbo.setValue(
								"CHECKBOXQUESTIONID",
								currentAnswerRemote
								.getString("questionid"),
								11L);
					}
				}
			}
		}
		return surveyReportMbo;
	}

	/**
	 * Empties the set, then adds one empty record only when SURVEYMGMENT has at least one row,
	 * since 1 < count + 1 requires count >= 1; with no rows getMbo(0) returns null.
	 */
	public MboRemote aasetup() throws MXException, RemoteException {
		// Clear the existing records...
		while (getMbo(0) != null) {
			remove(0);
		}
		SurveyRemote surveyRemote = (SurveyRemote) getOwner();

		MboSetRemote surveyManagementSet = surveyRemote
				.getMboSet("SURVEYMGMENT");
		int count = surveyManagementSet.count();
		if (count < 0)
			return null;
		int i = 1;
		if (i < count + 1)
			add();
		return getMbo(0);
	}

}
