package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.TSDSurveyMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.pmsurvey.app.util.SurveyUtil;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Custom business object class for SUR_QUESTION.
 *
 */
public class Question extends StatefulMbo implements QuestionRemote {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = Question.class;

	public Question(MboSet ms) throws MXException, RemoteException {
		super(ms);
		surveyLogger.infoNote(CLASS, "Question", "In Question ctor");
	}
	
	/**
	 * Read-only state is applied on load, so an active question in use opens locked.
	 */
	public void init() throws MXException { 
		final String METHOD = "init";
		surveyLogger.debugEntry(CLASS, METHOD); 
		super.init();
		// The argument is not used by enableFields.
		enableFields(null);
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	public void add() throws MXException, RemoteException {
		final String METHOD = "add";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		Date currentDate = MXServer.getMXServer().getDate();
		
		setValue("createdby", getUserInfo().getUserName(), 11L);
		setValue("creationdate", currentDate, 11L);
		setValue("changedate", currentDate, 11L);
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	/**
	 * When the question is active and part of a survey period for
	 * one or more survey management records, editing must be disabled.
	 * 
	 * @param prevStatus - the current status of the question before the status
	 *                     was changed or an empty string if in a list
	 * @throws MXException
	 */
	public void enableFields(String prevStatus) throws MXException {
		final String METHOD = "enableFields";
		surveyLogger.debugEntry(CLASS, METHOD);
		try {
			// if the current question status is not active, then do not disable any fields
			String activeStatus = getString("status");
			
			// Inactive questions keep their current flags; nothing is unlocked here.
			if (!isActiveStatus(activeStatus)) {
				// the status is not active, simply return
				return;
			}
			
			// if the question is part of a survey period, then disable the fields
			boolean enable = isQuestionUsedInSurvey();
			
			// set the read-only flag on all non-key persistent fields
			for(Iterator it = getMboSetInfo().getAttributes(); it.hasNext();) {
				MboValueInfo attributeInfo = (MboValueInfo) it.next();
				// Key and non-persistent fields are left alone, so ids stay as the framework set
				// them.
				if(!attributeInfo.isKey() && attributeInfo.isPersistent()) {
					setFieldFlag(attributeInfo.getAttributeName(), MboConstants.READONLY, enable);
				}
			}
			
			// disable relationship QUESTIONTOANSWER
			MboSetRemote answerMboSet = getMboSet("QUESTIONTOANSWER");
			int n = 0;
			AnswerRemote answer = null;
			// Walks answers until getMbo returns null, passing the same read-only state down to
			// each one.
			while ((answer = (AnswerRemote)answerMboSet.getMbo(n)) != null) {
				answer.enableFields(enable);
				n++;
			}
		} catch (RemoteException e) {
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	public boolean isQuestionUsedInSurvey() throws RemoteException, MXException {
		final String METHOD = "isQuestionUsedInSurvey";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		MboSetRemote questionMboSet = getMboSet("QUESTIONTOSURVEYMGMENT");
		
		surveyLogger.debugExit(CLASS, METHOD);
		return !questionMboSet.isEmpty();
	}
	
	public void canChangeQuestionStatus(String newStatus) throws MXException, RemoteException {
		final String METHOD = "canChangeQuestionStatus";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		// Only moving away from ACTIVE is blocked; changing to ACTIVE is always allowed here.
		if (!isActiveStatus(newStatus)) {
			MboSetRemote questionMboSet = getMboSet("QUESTIONTOSURVEYMGMENT");
			if (!questionMboSet.isEmpty()) {
				// there is a survey period for this question, cannot change the status
				String surveyId = "";
				MboRemote surveyMgment = null;
				for (int i = 0; (surveyMgment = questionMboSet.getMbo(i)) != null; i++) {
					// Builds a comma-separated list of every survey using the question, e.g. "S1,
					// S2", for the error message.
					surveyId += surveyMgment.getString("surveyid");
					if (i < questionMboSet.count() - 1) { surveyId += ", "; }
				}
				Object[] params = { surveyId };
				throw new TSDApplicationException(TSDSurveyMessage.CTGRD7001E_cannotchangequestionstatus, params);
			}
		}
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	public boolean isActive() throws MXException, RemoteException {
		final String METHOD = "isActive";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		String status = getString("status");

		surveyLogger.debugExit(CLASS, METHOD);
		return isActiveStatus(status);
	}

	private boolean isActiveStatus(String status) throws MXException, RemoteException {
		final String METHOD = "isActiveStatus";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		// Blank or null status counts as not active before translation is attempted.
		if (status == null || status.trim().length() == 0) { 
			surveyLogger.debugExit(CLASS, METHOD);
			return false; 
		}
		
		// The displayed value is mapped to its internal value, so a renamed synonym still counts
		// as active.
		status = getTranslator().toInternalString("QUESTIONSTATUS", status);		
		if (status != null && status.equals("ACTIVE")) {
			// This return skips the exit log entry.
			return true;
		}
		
		surveyLogger.debugExit(CLASS, METHOD);
		return false;
	}
	
	/**
	 * Uses 'QUESTIONSTATUS' as the status list name.
	 */
	public String getStatusListName() {
		final String METHOD = "getStatusListName";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return "QUESTIONSTATUS";
	}	
	
	/**
	 * Uses the 'SLADUMMYSTATUS' mboset as the status history.
	 */
	protected MboSetRemote getStatusHistory() throws MXException, RemoteException {
		final String METHOD = "getStatusHistory";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return getMboSet("SLADUMMYSTATUS");
	}
	
	/**
	 * Sets the globals to use for status processing.
	 * 
	 * @see com.ibm.tsd.pmsurvey.app.SurveyStatusHandler
	 */ 
	protected StatusHandler getStatusHandler() {
		final String METHOD = "getStatusHandler";
		surveyLogger.debugEntry(CLASS, METHOD);
		surveyLogger.debugExit(CLASS, METHOD);
		return new SurveyStatusHandler(this);
	}
	
	/**
	 * Changes the status only when it differs from the current status.
	 */
	public void changeStatus(String status) throws MXException, RemoteException {
		final String METHOD = "changeStatus";
		surveyLogger.debugEntry(CLASS, METHOD);
		String prevStatus = getString("status");
		// Compares internal values, case-insensitively, to skip a no-op status change.
		prevStatus = getTranslator().toInternalString("QUESTIONSTATUS", prevStatus);
 		// change status only if the status is different from previous status
		if (prevStatus != null && status != null && prevStatus.equalsIgnoreCase(status)) {
 			surveyLogger.debugExit(CLASS, METHOD);
			return;
 		}

		// No memo and an empty date argument are passed through to the framework.
		super.changeStatus(status, null, "");
		surveyLogger.debugExit(CLASS, METHOD);
	}
	
	/**
	 * On save,
	 * - if SUR_QUESTION.type is RADIO button or CHECKBOX, then ensure there is at
	 *   least one answer.
	 * - if SUR_QUESTION.type is FREEFORM, then ensure there are no answers.
	 */
	protected void save() throws MXException, RemoteException {
		final String METHOD = "save";
		surveyLogger.debugEntry(CLASS, METHOD);

		// update the change date
		setValue("changedate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
		
		String questionType = getString("type");
		// Comparing internal values keeps the checks working when the display text of the type
		// differs.
		questionType = getTranslator().toInternalString("QUESTIONTYPE", questionType);
		MboSetRemote answerMboSet = getMboSet("QUESTIONTOANSWER");
		
		// Answers marked for deletion do not count, so a set with only deleted answers fails this
		// check.
		if (questionType.equals("RADIO") || questionType.equals("CHECKBOX")) {
			if (!hasUndeletedAnswer(answerMboSet)) {	// must have at least one answer
				Object[] params = {questionType};
				throw new TSDApplicationException(TSDSurveyMessage.CTGRD7003E_radiobuttoncheckboxnoanswer, params);
			}
		} else if (questionType.equals("FREEFORM")) { // must not have answers
			String question = getString("question");
			// HTML is stripped from free-form question text before save.
			question = SurveyUtil.removeHTML(question);
			
			setValue("question", question);
			
			MboRemote answerMbo = null;
			for (int i = 0; (answerMbo = answerMboSet.getMbo(i)) != null; i++) {
				// Answers marked for deletion are ignored, so removing every answer allows a
				// free-form save.
				if (answerMbo.toBeDeleted()) { continue; }
				if (!answerMboSet.isEmpty()) {
					throw new TSDApplicationException(TSDSurveyMessage.CTGRD7002E_noanswerforfreeform);
				}
			}
		}
		super.save();
		surveyLogger.debugExit(CLASS, METHOD);
	}

	private boolean hasUndeletedAnswer(MboSetRemote answers) throws MXException, RemoteException {
		MboRemote answer = null;
		for (int i = 0; (answer = answers.getMbo(i)) != null; i++) {
			if (!answer.toBeDeleted()) { return true; }
		}
		return false;
	}
		
	
	/**
	 * When deleting a question from a list, ensure the question is not active.
	 */
	public void delete(long accessModifier) throws MXException, RemoteException {
		final String METHOD = "delete";
		surveyLogger.debugEntry(CLASS, METHOD);
		
		// Active questions cannot be deleted; change the status first.
		if (isActive()) {
			throw new TSDApplicationException(TSDSurveyMessage.CTGRD7008E_questioncannotdeleteactive);
		}
		
		super.delete(accessModifier);
		surveyLogger.debugExit(CLASS, METHOD);
	}
}
