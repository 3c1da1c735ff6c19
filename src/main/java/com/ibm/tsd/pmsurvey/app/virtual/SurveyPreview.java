/*
 * Supplies the answer list for each numbered field of a non-persistent preview record owned by a
 * survey. getList returns the set cached in answerMap for the attribute, rebuilding it through
 * findAnswersForAttribute when none is cached or the cached set has no first row.
 */
package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.SurveyManagementRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class SurveyPreview extends NonPersistentMbo implements NonPersistentMboRemote
{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);

	public SurveyPreview(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * Keyed by attribute name; each value is the ordered answer set last found for that field.
	 */
	private Map answerMap = new HashMap();

	@Override
	public MboSetRemote getList(String attribute) throws MXException, RemoteException
	{
		surveyLogger.debugNote(SurveyPreview.class, "getList()",
				"getList()----FIRST TIME-------attribute = "+attribute+"------answerMap = "+answerMap);
		if ((!answerMap.containsKey(attribute)) || ((MboSetRemote)answerMap.get(attribute)).getMbo(0)==null)
		{
			return findAnswersForAttribute(attribute);
		}
		else
		{
			return (MboSetRemote)answerMap.get(attribute);
		}
	}
	
	
	private MboSetRemote findAnswersForAttribute(String attribute) throws MXException, RemoteException {
		MboSetRemote currentAnswerSet = null;
		// The text after the first eight characters is the position: a suffix of 3 gives
		// attributeNo 3, while a non-numeric suffix makes the Integer constructor throw
		// NumberFormatException.
		String position = attribute.substring(8, attribute.length());
		int attributeNo = new Integer(position);
		surveyLogger.debugNote(SurveyPreview.class, "getList()",
				"findAnswersForAttribute()----FIRST TIME-------attribute = "+attribute+"------answerMap = "+answerMap);
		SurveyRemote surveyRemote = (SurveyRemote)this.getOwner();
		MboSetRemote surveyManagementSet = surveyRemote.getMboSet("SURVEYMGMENT");
		surveyManagementSet.setOrderBy("ordered asc");
		surveyManagementSet.reset();
		SurveyManagementRemote surveyMgmtRemote = null;
		for (int i = 0; (surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
				.getMbo(i)) != null; i++) {
			// Index i is zero-based, so attributeNo 3 picks the third record; only its first
			// question is used.
			if (i==attributeNo-1)	{				
				MboSetRemote questionSet = surveyMgmtRemote.getMboSet("QUESTION");
				QuestionRemote questionRemote = null;
				int j = 0;
				if ((questionRemote = (QuestionRemote) questionSet.getMbo(j)) != null) {
					currentAnswerSet = questionRemote.getMboSet("QUESTIONTOANSWER");
					currentAnswerSet.setOrderBy("ordered asc");
					currentAnswerSet.reset();
					if (answerMap.containsKey(attribute))
					{
						answerMap.remove(attribute);
					}
					answerMap.put(attribute, currentAnswerSet);
					return currentAnswerSet;
				}
		    }
		}
		// Null when no record exists at that position or it has no question; nothing is cached
		// then.
		return currentAnswerSet;
	}
	
	

}
